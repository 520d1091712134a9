/*
 * Configures a single job that builds a histogram of mean read quality per input file. The mapper
 * reads FASTQ records directly, computes each read's integer average Phred score and emits a count
 * of one. The reducer then labels and totals those counts as tab-separated text. Callers set the
 * input, output and local output paths, call init() before running the job, and call after() once
 * it finishes. after() lists the same output directory and merges every part file into one local
 * file under a header.
 */
package exome.mapreduce.sequenceQuality;

import exome.input.FastqInputFormat;
import exome.objects.CombinedKey;

import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.fs.FSDataInputStream;
import org.apache.hadoop.fs.FileStatus;
import org.apache.hadoop.fs.FileSystem;
import org.apache.hadoop.fs.Path;
import org.apache.hadoop.io.IntWritable;
import org.apache.hadoop.io.Text;
import org.apache.hadoop.mapreduce.Job;
import org.apache.hadoop.mapreduce.lib.input.FileInputFormat;
import org.apache.hadoop.mapreduce.lib.output.FileOutputFormat;

public class SequenceQualJob extends Job {

    private String output;

    private String input;

    private String localOut;

    public SequenceQualJob(Configuration conf, String jobName)
            throws IOException {
        super(conf, jobName);

        setJarByClass(SequenceQualJob.class);

        setMapperClass(SequenceQualMapper.class);
        setCombinerClass(SequenceQualCombiner.class);
        setReducerClass(SequenceQualReducer.class);

        // No output format is set, so the default text output writes label, quality and count
        // separated by tabs, matching the header in after().
        setInputFormatClass(FastqInputFormat.class);

        setMapOutputKeyClass(CombinedKey.class);
        setMapOutputValueClass(IntWritable.class);

        setOutputKeyClass(Text.class);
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

    public void setLocalOut(String localOut) {
        this.localOut = localOut;
    }

    public String getLocalOut() {
        return localOut;
    }

    public String getInput() {
        return input;
    }

    /**
     * Must follow setInput and setOutput and come before the job is submitted.
     */
    public void init() {
        try {
            FileInputFormat.addInputPath(this, new Path(input));
        } catch (IOException e) {
            e.printStackTrace();
        }

        FileOutputFormat.setOutputPath(this, new Path(output));
    }

    // Concatenates the job's output files into a single local file with a header line.
    public void after() throws IOException {
        System.out.println("Write sequence file");

        Configuration conf = new Configuration();

        // An existing localOut file is overwritten, and the header is written once, before any
        // part file.
        try (FileOutputStream fos = new FileOutputStream(localOut)) {
            FileSystem fileSystem = FileSystem.get(conf);

            FileStatus[] files = fileSystem.listStatus(new Path(output));

            String header = "id\tquality\tfrequency\n";
            fos.write(header.getBytes());

            for (FileStatus file : files) {
                // Subdirectories are skipped; regular files are appended in the order listStatus
                // returns them.
                if (!file.isDir()) {
                    try (FSDataInputStream is = fileSystem.open(file.getPath())) {
                        byte[] readData = new byte[1024];

                        // Only bytesRead bytes are written, so a short final read does not copy
                        // leftover buffer contents.
                        for (int bytesRead = is.read(readData); bytesRead != -1; bytesRead = is
                                .read(readData)) {
                            fos.write(readData, 0, bytesRead);
                        }
                    }
                }
            }

            System.out.println("Write sequence file done");
        }
    }
}
