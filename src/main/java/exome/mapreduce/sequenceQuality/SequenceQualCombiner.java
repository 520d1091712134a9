package exome.mapreduce.sequenceQuality;

import exome.objects.CombinedKey;

import org.apache.hadoop.mapreduce.lib.reduce.IntSumReducer;

// Sums the counts per file id and mean quality before SequenceQualReducer
public class SequenceQualCombiner extends IntSumReducer<CombinedKey> {
}
