/*
 * Runs Main end to end through ToolRunner on a temporary folder. Each test writes FASTQ files into
 * "in", then calls exit or run, which append the input folder, the "out" folder and result.tsv to
 * the arguments, and checks the exit code or the result file's lines. One test instead calls
 * after() directly on jobs that never ran, to check that a missing job output raises
 * FileNotFoundException.
 */
package exome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import exome.mapreduce.sequenceDuplicates.DuplSumJob;
import exome.mapreduce.sequenceQuality.SequenceQualJob;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.zip.GZIPOutputStream;

import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.mapred.FileAlreadyExistsException;
import org.apache.hadoop.util.ToolRunner;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MainTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File in;

    @Before
    public void setUp() {
        in = new File(tmp.getRoot(), "in");
        in.mkdir();
    }

    // Writes a FASTQ file of reads given as "bases quality"; a .gz name is compressed
    private void fastq(String name, String... reads) throws IOException {
        OutputStream out = new FileOutputStream(new File(in, name));
        if (name.endsWith(".gz")) {
            out = new GZIPOutputStream(out);
        }
        for (int i = 0; i < reads.length; i++) {
            String[] read = reads[i].split(" ");
            // Each read becomes a four-line record with a numbered header and a bare + separator.
            out.write(("@read" + i + "\n" + read[0] + "\n+\n" + read[1] + "\n")
                    .getBytes(StandardCharsets.US_ASCII));
        }
        out.close();
    }

    // Runs the program as a user does on the input folder and returns its exit code
    private int exit(String... args) throws Exception {
        // Options such as -D stay ahead of the mode, since ToolRunner only takes generic options
        // that come before the other arguments.
        String[] all = Arrays.copyOf(args, args.length + 3);
        all[args.length] = in.getPath();
        all[args.length + 1] = tmp.getRoot() + "/out";
        all[args.length + 2] = tmp.getRoot() + "/result.tsv";
        return ToolRunner.run(new Main(), all);
    }

    // Runs the program and returns the result file's lines
    private List<String> run(String... args) throws Exception {
        assertEquals(0, exit(args));
        return Files.readAllLines(new File(tmp.getRoot(), "result.tsv").toPath());
    }

    private void duplicateReads() throws IOException {
        // ACGN and the odd-length ACGTT are seen once, ACGTA twice, ACGT three times
        fastq("a.fastq", "ACGT IIII", "ACGTA IIIII", "ACGN IIII", "ACGT IIII", "ACGTT IIIII",
                "ACGTA IIIII", "ACGT IIII");
        fastq("b.fastq.gz", "ACGT IIII", "GGGCA IIIII", "ACGT IIII");
    }

    /**
     * Frequency counts reads, not distinct sequences: in a.fastq ACGTA occurs twice, giving
     * duplicate 2 frequency 2, and ACGN plus ACGTT give duplicate 1 frequency 2. The N keeps ACGN
     * apart from ACGT.
     */
    private static final List<String> DUPLICATES = Arrays.asList("id\tduplicate\tfrequency",
            "a.fastq\t1\t2", "a.fastq\t2\t2", "a.fastq\t3\t3", "b.fastq.gz\t1\t1",
            "b.fastq.gz\t2\t2");

    @Test
    public void duplicatesCountsReadsPerFileAndDuplicateCount() throws Exception {
        duplicateReads();
        assertEquals(DUPLICATES, run("duplicates"));
    }

    @Test
    public void duplicatesSendEqualKeysToOneReducer() throws Exception {
        duplicateReads();
        List<String> lines = run("-D", "mapreduce.job.reduces=3", "duplicates");
        // The part files are appended in listing order
        Collections.sort(lines.subList(1, lines.size()));
        assertEquals(DUPLICATES, lines);
    }

    @Test
    public void duplicatesFailOnCutRecord() throws Exception {
        // There are only three lines with no quality line, so the reader throws and the job fails
        // with exit code 1.
        Files.write(new File(in, "cut.fastq").toPath(), "@r\nACGT\n+\n".getBytes());
        assertEquals(1, exit("duplicates"));
    }

    @Test
    public void qualityCountsReadsPerFileAndMeanQuality() throws Exception {
        // Phred+33: I is 40, 5 is 20, + is 10; the mean is truncated, so I5+ gives 23
        fastq("a.fastq", "ACGTA IIIII", "ACGT II55", "ACG I5+", "ACGN 5I5I");
        fastq("b.fastq", "GGCC ++++", "GGCCA +++++");
        // Means in a.fastq: IIIII is 40, and II55 and 5I5I are both 30, so 30 has frequency 2.
        // Both b.fastq reads are all + and give 10.
        assertEquals(Arrays.asList("id\tquality\tfrequency", "a.fastq\t23\t1", "a.fastq\t30\t2",
                "a.fastq\t40\t1", "b.fastq\t10\t2"), run("quality"));
    }

    @Test
    public void qualityReadsPhred64WhenAsked() throws Exception {
        // Phred+64: h is 40, T is 20
        fastq("c.fastq", "ACGT hhhh", "ACG TTT", "ACGTA hhhhh");
        // hhhh and hhhhh both average 40, and TTT averages 20.
        assertEquals(Arrays.asList("id\tquality\tfrequency", "c.fastq\t20\t1", "c.fastq\t40\t2"),
                run("-D", "fastq.encoding=64", "quality"));
    }

    @Test
    public void qualityRefusesAnExistingOutputFolder() throws Exception {
        fastq("a.fastq", "ACGT IIII");
        tmp.newFolder("out");
        // Because the out folder already exists, the exception escapes from ToolRunner instead of
        // becoming an exit code.
        assertThrows(FileAlreadyExistsException.class, () -> run("quality"));
    }

    @Test
    public void resultFileFailsWhenJobOutputIsMissing() throws Exception {
        // A job output that can't be listed must fail the result file, not leave it empty
        String missing = tmp.getRoot() + "/missing";
        String result = tmp.getRoot() + "/result.tsv";
        DuplSumJob sum = new DuplSumJob(new Configuration(), "duplicate sums");
        sum.setOutput(missing);
        sum.setLocalOut(result);
        assertThrows(FileNotFoundException.class, sum::after);
        SequenceQualJob qual = new SequenceQualJob(new Configuration(), "sequence quality");
        qual.setOutput(missing);
        qual.setLocalOut(result);
        assertThrows(FileNotFoundException.class, qual::after);
    }
}
