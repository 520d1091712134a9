package exome.mapreduce.sequenceDuplicates;

import exome.objects.CombinedKey;

import org.apache.hadoop.mapreduce.lib.reduce.IntSumReducer;

// Sums the counts per file id and duplicate count before DuplSumReducer
public class DuplSumCombiner extends IntSumReducer<CombinedKey> {
}
