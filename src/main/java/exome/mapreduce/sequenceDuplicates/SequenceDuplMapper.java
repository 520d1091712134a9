/*
 * Emits a count of one for each FASTQ read under a key built from the numeric file id, the read
 * length and the encoded sequence, so reads with equal keys are grouped at one reducer.
 */
package exome.mapreduce.sequenceDuplicates;

import exome.objects.Fastq;
import exome.objects.FastqKey;

import java.io.IOException;

import org.apache.hadoop.io.IntWritable;
import org.apache.hadoop.mapreduce.Mapper;
import org.apache.hadoop.mapreduce.lib.input.FileSplit;

public class SequenceDuplMapper extends
        Mapper<Object, Fastq, FastqKey, IntWritable> {

    /**
     * Reused across calls because context.write serializes it immediately.
     */
    private FastqKey keyOut = new FastqKey();

    private static final IntWritable one = new IntWritable(1);

    @Override
    public void map(Object key, Fastq value, Context context)
            throws IOException, InterruptedException {

        FileSplit fileSplit = (FileSplit) context.getInputSplit();

        // The configuration maps each input file name to a numeric id
        keyOut.setFilename((short) context.getConfiguration().getInt(
                fileSplit.getPath().getName(), 0));
        keyOut.setLength(value.getLength());
        keyOut.setSequence(value.getSequence());

        context.write(keyOut, one);
    }

}
