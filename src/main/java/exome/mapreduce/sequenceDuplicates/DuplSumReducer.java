/*
 * Totals the values for each file id and duplicate level and labels the row with the file's
 * configured name.
 */
package exome.mapreduce.sequenceDuplicates;

import exome.objects.CombinedKey;

import java.io.IOException;

import org.apache.hadoop.io.IntWritable;
import org.apache.hadoop.io.Text;
import org.apache.hadoop.mapreduce.Reducer;

public class DuplSumReducer extends
        Reducer<CombinedKey, IntWritable, Text, IntWritable> {

    Text text = new Text();

    @Override
    public void reduce(CombinedKey key, Iterable<IntWritable> values,
            Context context) throws IOException, InterruptedException {

        // Values are per-sequence counts, so two sequences seen 3 times each give 3 + 3 and the
        // row reads label, 3, 6.
        int sum = 0;
        // The configuration maps the numeric file id back to its label
        text.set(context.getConfiguration().get(key.getFilename() + "")
                + "\t" + key.getValue());

        for (IntWritable value : values) {
            sum += value.get();
        }

        context.write(text, new IntWritable(sum));
    }

}
