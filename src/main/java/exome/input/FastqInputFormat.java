/*
 * Turns each input file into one split and reads it four lines per record through a
 * LineRecordReader, whose line keys are byte offsets. The header line only supplies the key, the
 * offset where the record starts. The bases and quality lines are encoded by BitConverter into the
 * reused Fastq value, and the separator line is skipped unread. A record with fewer than four
 * lines raises EOFException.
 */
package exome.input;

import exome.objects.Fastq;
import exome.util.BitConverter;

import java.io.EOFException;
import java.io.IOException;

import org.apache.hadoop.fs.Path;
import org.apache.hadoop.io.LongWritable;
import org.apache.hadoop.mapreduce.InputSplit;
import org.apache.hadoop.mapreduce.JobContext;
import org.apache.hadoop.mapreduce.RecordReader;
import org.apache.hadoop.mapreduce.TaskAttemptContext;
import org.apache.hadoop.mapreduce.lib.input.FileInputFormat;
import org.apache.hadoop.mapreduce.lib.input.LineRecordReader;

/**
 * Reads FASTQ files, one Fastq per four-line record (@id, bases, +, quality). The key is the
 * record's byte offset.
 */
public class FastqInputFormat extends FileInputFormat<LongWritable, Fastq> {

    @Override
    public RecordReader<LongWritable, Fastq> createRecordReader(InputSplit split,
            TaskAttemptContext context) {
        return new FastqRecordReader();
    }

    // A split could start inside a record, so each file is read whole
    @Override
    protected boolean isSplitable(JobContext context, Path filename) {
        return false;
    }

    /**
     * getCurrentKey and getCurrentValue hand back the same two objects every time, and the next
     * nextKeyValue call overwrites them.
     */
    static class FastqRecordReader extends RecordReader<LongWritable, Fastq> {

        // Reads the lines, and decompresses .gz input
        private LineRecordReader lines = new LineRecordReader();

        private BitConverter conv = new BitConverter();

        private LongWritable key = new LongWritable();

        private Fastq value = new Fastq();

        @Override
        public void initialize(InputSplit split, TaskAttemptContext context) throws IOException {
            lines.initialize(split, context);
        }

        @Override
        public boolean nextKeyValue() throws IOException {
            // Running out of lines at a record boundary is the normal end, and the header's text
            // is never checked.
            if (!lines.nextKeyValue()) {
                return false;
            }
            key.set(lines.getCurrentKey().get());

            String bases = nextLine();
            nextLine();
            // The base count is kept apart because packing loses it for odd lengths: the five
            // bases of ACGTA fill three bytes, the last half being padding.
            value.setLength(bases.length());
            value.setSequence(conv.encodeDNA(bases));
            value.setQuality(conv.encodeQuality(nextLine()));
            return true;
        }

        private String nextLine() throws IOException {
            if (!lines.nextKeyValue()) {
                // The offset in the message is that of the cut record's header, not of the line
                // where input ended.
                throw new EOFException("FASTQ record cut short at byte " + key.get());
            }
            return lines.getCurrentValue().toString();
        }

        @Override
        public LongWritable getCurrentKey() {
            return key;
        }

        @Override
        public Fastq getCurrentValue() {
            return value;
        }

        @Override
        public float getProgress() throws IOException {
            return lines.getProgress();
        }

        @Override
        public void close() throws IOException {
            lines.close();
        }
    }
}
