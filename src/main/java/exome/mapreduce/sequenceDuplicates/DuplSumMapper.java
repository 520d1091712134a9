/*
 * Re-keys each sequence's occurrence count by file id and that count, and emits the count itself
 * as the value, so reducers add up reads per duplicate level.
 */
package exome.mapreduce.sequenceDuplicates;

import exome.objects.CombinedKey;
import exome.objects.FastqKey;

import java.io.IOException;

import org.apache.hadoop.io.IntWritable;
import org.apache.hadoop.mapreduce.Mapper;

public class DuplSumMapper extends
        Mapper<FastqKey, IntWritable, CombinedKey, IntWritable> {
    
    /**
     * Reused for every record; context.write serializes it before the next call overwrites its
     * fields.
     */
    CombinedKey keyOut = new CombinedKey();

    @Override
    public void map(FastqKey key, IntWritable value, Context context)
            throws IOException, InterruptedException {
        // Group by file id and duplicate count
        keyOut.setFilename(key.getFilename());
        keyOut.setValue(value.get());

        context.write(keyOut, value);
    }

}
