/*
 * Checks the four arguments left after ToolRunner takes out generic options, numbers the input
 * folder's files in the shared Configuration, then runs either one quality job or two chained
 * duplicate jobs. The duplicate sum job reads the first job's output, and both jobs write under
 * subfolders of the one output directory. after() is reached only once its job has succeeded. Exit
 * code 2 means bad usage, 1 a failed job and 0 success.
 */
package exome;

import exome.mapreduce.sequenceDuplicates.DuplSumJob;
import exome.mapreduce.sequenceDuplicates.SequenceDuplJob;
import exome.mapreduce.sequenceQuality.SequenceQualJob;

import java.util.Arrays;

import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.conf.Configured;
import org.apache.hadoop.fs.FileStatus;
import org.apache.hadoop.fs.Path;
import org.apache.hadoop.util.Tool;
import org.apache.hadoop.util.ToolRunner;

/**
 * Starts an analysis. ToolRunner passes -D key=value options, such as fastq.encoding, to the jobs.
 */
public class Main extends Configured implements Tool {

    public static void main(String[] args) throws Exception {
        System.exit(ToolRunner.run(new Main(), args));
    }

    @Override
    public int run(String[] args) throws Exception {
        // matches needs the whole argument to equal one mode, so "quality2" is refused.
        if (args.length != 4 || !args[0].matches("duplicates|quality")) {
            System.err.println("Usage: [-D fastq.encoding=64] duplicates|quality <fastq input>"
                    + " <output dir> <local result file>");
            return 2;
        }
        String input = args[1];
        Configuration conf = getConf();

        // Each input file name maps to a numeric id, and the id back to its label. A Job copies
        // the Configuration, so this comes before the jobs are created.
        FileStatus[] files = new Path(input).getFileSystem(conf).listStatus(new Path(input));
        // Sorting by path makes the ids repeatable: with a.fastq and b.fastq.gz, a.fastq gets 1
        // and b.fastq.gz gets 2.
        Arrays.sort(files);
        for (int id = 1; id <= files.length; id++) {
            String name = files[id - 1].getPath().getName();
            conf.setInt(name, id);
            // The reverse key is the id's text, so in that example conf.get("2") yields
            // b.fastq.gz.
            conf.set(id + "", name);
        }

        if (args[0].equals("quality")) {
            SequenceQualJob qual = new SequenceQualJob(conf, "sequence quality");
            qual.setInput(input);
            qual.setOutput(args[2]);
            qual.setLocalOut(args[3]);
            qual.init();
            if (!qual.waitForCompletion(true)) {
                return 1;
            }
            qual.after();
            return 0;
        }

        SequenceDuplJob dupl = new SequenceDuplJob(conf, "sequence duplicates");
        dupl.setInput(input);
        dupl.setOutput(new Path(args[2], "sequences").toString());
        dupl.init();
        if (!dupl.waitForCompletion(true)) {
            return 1;
        }

        DuplSumJob sum = new DuplSumJob(conf, "duplicate sums");
        sum.setInput(dupl.getOutput());
        sum.setOutput(new Path(args[2], "sums").toString());
        sum.setLocalOut(args[3]);
        sum.init();
        if (!sum.waitForCompletion(true)) {
            return 1;
        }
        sum.after();
        return 0;
    }
}
