/*
 * Totals the read counts for each file id and mean quality, and writes one row labelled with the
 * file's configured name.
 */
package exome.mapreduce.sequenceQuality;

import exome.objects.CombinedKey;

import java.io.IOException;

import org.apache.hadoop.io.IntWritable;
import org.apache.hadoop.io.Text;
import org.apache.hadoop.mapreduce.Reducer;

public class SequenceQualReducer extends
        Reducer<CombinedKey, IntWritable, Text, IntWritable> {

    Text text = new Text();

    @Override
    public void reduce(CombinedKey key, Iterable<IntWritable> values, Context context)
            throws IOException, InterruptedException {

        // Each value counts reads, so three reads with mean 30 from one file produce the row
        // label, 30, 3.
        int sum = 0;
        
        for (IntWritable value : values) {
            sum += value.get();
        }
        
        // The configuration maps the numeric file id back to its label
        text.set(context.getConfiguration().get(key.getFilename() + "") + "\t" + key.getValue());
        
        context.write(text, new IntWritable(sum));
    }

}
