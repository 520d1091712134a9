package exome.mapreduce.sequenceDuplicates;

import exome.objects.FastqKey;

import org.apache.hadoop.mapreduce.lib.reduce.IntSumReducer;

// Sums how often each read occurred; also the combiner of SequenceDuplJob
public class SequenceDuplReducer extends IntSumReducer<FastqKey> {
}
