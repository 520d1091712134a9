/*
 * Configures the second pass of the duplicate analysis: it reads sequence-file pairs of per-file
 * sequence key and occurrence count, and totals them per file id and duplicate level as
 * tab-separated text. Callers set the input and output paths, call init() to register them, run
 * the job, then call after() to merge the results. The output path is shared state: init() hands
 * it to Hadoop and after() lists it again to gather every part file into one local file with a
 * header.
 */
package exome.mapreduce.sequenceDuplicates;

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
import org.apache.hadoop.mapreduce.lib.input.SequenceFileInputFormat;
import org.apache.hadoop.mapreduce.lib.output.FileOutputFormat;

public class DuplSumJob extends Job {

    private String output;

    private String input;

    private String localOut;

    public DuplSumJob(Configuration conf, String jobName) throws IOException {
        super(conf, jobName);

        setJarByClass(DuplSumJob.class);

        setInputFormatClass(SequenceFileInputFormat.class);

        setMapperClass(DuplSumMapper.class);
        setCombinerClass(DuplSumCombiner.class);
        setReducerClass(DuplSumReducer.class);

        // Intermediate keys pair a numeric file id with a duplicate count, and the reducer turns
        // them into text labels. With the default text output, each line reads label, count and
        // total separated by tabs, which matches the header in after().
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
     * Must follow setInput and setOutput and come before the job is submitted, because Hadoop
     * reads both paths from the job configuration at submission.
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
        System.out.println("Write duplicates file");

        Configuration conf = new Configuration();

        // An existing localOut file is overwritten, and the header is written once, before any
        // part file.
        try (FileOutputStream fos = new FileOutputStream(localOut)) {
            FileSystem fileSystem = FileSystem.get(conf);

            FileStatus[] files = fileSystem.listStatus(new Path(output));

            String header = "id\tduplicate\tfrequency\n";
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

            System.out.println("Write duplicate file done");
        }
    }
}
