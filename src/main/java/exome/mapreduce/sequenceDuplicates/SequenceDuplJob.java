/*
 * Configures the first duplicate pass. FASTQ records are keyed by file id, length and encoded
 * sequence, the counts of equal keys are combined, and the results are written as a sequence file
 * that DuplSumJob reads. The reducer class is also registered as the combiner, so its input and
 * output types must both be FastqKey and IntWritable, as set here. Callers set the input and
 * output paths and then call init() before running the job.
 */
package exome.mapreduce.sequenceDuplicates;

import exome.input.FastqInputFormat;
import exome.objects.FastqKey;

import java.io.IOException;

import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.fs.Path;
import org.apache.hadoop.io.IntWritable;
import org.apache.hadoop.mapreduce.Job;
import org.apache.hadoop.mapreduce.lib.input.FileInputFormat;
import org.apache.hadoop.mapreduce.lib.output.FileOutputFormat;
import org.apache.hadoop.mapreduce.lib.output.SequenceFileOutputFormat;

public class SequenceDuplJob extends Job {

    private String output;

    private String input;

    public SequenceDuplJob(Configuration conf, String jobName)
            throws IOException {
        super(conf, jobName);

        setJarByClass(SequenceDuplJob.class);

        setInputFormatClass(FastqInputFormat.class);
        // Binary sequence-file output keeps the FastqKey and IntWritable types intact for the
        // second pass, which reads them with SequenceFileInputFormat.
        setOutputFormatClass(SequenceFileOutputFormat.class);

        setMapperClass(SequenceDuplMapper.class);
        setCombinerClass(SequenceDuplReducer.class);
        setReducerClass(SequenceDuplReducer.class);

        setMapOutputKeyClass(FastqKey.class);
        setMapOutputValueClass(IntWritable.class);

        setOutputKeyClass(FastqKey.class);
        setOutputValueClass(IntWritable.class);
    }

    public void setOutput(String path) {
        this.output = path;
    }

    public String getOutput() {
        return output;
    }

    public void setInput(String input) {
        this.input = input;
    }

    public String getInput() {
        return input;
    }

    /**
     * Must follow setInput and setOutput, and must run before the job is submitted.
     */
    public void init() {
        try {
            FileInputFormat.addInputPath(this, new Path(input));
        } catch (IOException e) {
            e.printStackTrace();
        }

        FileOutputFormat.setOutputPath(this, new Path(output));
    }
}
