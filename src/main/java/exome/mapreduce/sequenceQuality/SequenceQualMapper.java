/*
 * Decodes each FASTQ read's packed sequence and quality, averages the read's Phred scores, and
 * emits a count of one under the file id and that average.
 */
package exome.mapreduce.sequenceQuality;

import exome.objects.CombinedKey;
import exome.objects.Fastq;
import exome.util.BitConverter;

import java.io.IOException;

import org.apache.hadoop.io.IntWritable;
import org.apache.hadoop.mapreduce.Mapper;
import org.apache.hadoop.mapreduce.lib.input.FileSplit;

public class SequenceQualMapper extends
        Mapper<Object, Fastq, CombinedKey, IntWritable> {

    private CombinedKey keyOut = new CombinedKey();

    private BitConverter conv = new BitConverter();

    double gcContent = 0;
    
    static final IntWritable one = new IntWritable(1);

    @Override
    public void map(Object key, Fastq value, Context context)
            throws IOException, InterruptedException {
        
        gcContent = 0;
        String seq = conv.decodeDNA(value.getSequence());
        String qual = conv.decodeQuality(value.getQuality());
        int sum = 0;

        FileSplit fileSplit = (FileSplit) context.getInputSplit();

        // Phred quality offset of the ASCII-encoded scores
        int encoding = context.getConfiguration().getInt("fastq.encoding", 33);
        
        // Each score is its character code minus the offset; with offset 33, 'I' (73) adds 40. The
        // sequence is indexed by the same position, so it must be at least as long as the quality
        // string.
        for (int i = 0; i < qual.length(); i++) {
            sum += qual.charAt(i) - encoding;

            if (seq.charAt(i) == 'C' || seq.charAt(i) == 'G')
                gcContent++;
        }
        
        // The configuration maps each input file name to a numeric id
        keyOut.setFilename((short) context.getConfiguration().getInt(
                fileSplit.getPath().getName(), 0));
        // Integer division truncates, so scores 30, 31 and 31 sum to 92 and give 30. An empty
        // quality string throws ArithmeticException here.
        keyOut.setValue(sum / qual.length());

        context.write(keyOut, one);
    }

}
