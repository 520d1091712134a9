/*
 * Key for counting identical reads within one file. It is serialized as id, base count, byte count
 * and packed bytes, and ordered by id, then base count, then packed bytes, so reads from different
 * files never compare equal.
 */
package exome.objects;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Arrays;

import org.apache.hadoop.io.WritableComparable;
import org.apache.hadoop.io.WritableComparator;

/**
 * A read's file id, length and packed sequence.
 */
public class FastqKey implements WritableComparable<FastqKey> {

    private short filename;

    private int length;

    private byte[] sequence;

    public short getFilename() {
        return filename;
    }

    public void setFilename(short filename) {
        this.filename = filename;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public void setSequence(byte[] sequence) {
        this.sequence = sequence;
    }

    @Override
    public void write(DataOutput out) throws IOException {
        out.writeShort(filename);
        out.writeInt(length);
        // Five bases take three bytes, so the byte count is written apart from the base count, and
        // readFields sizes its array from it.
        out.writeInt(sequence.length);
        out.write(sequence);
    }

    @Override
    public void readFields(DataInput in) throws IOException {
        filename = in.readShort();
        length = in.readInt();
        sequence = new byte[in.readInt()];
        in.readFully(sequence);
    }

    @Override
    public int compareTo(FastqKey o) {
        int cmp = Short.compare(filename, o.filename);
        if (cmp == 0) {
            cmp = Integer.compare(length, o.length);
        }
        if (cmp == 0) {
            // compareBytes compares unsigned bytes from the first, and an array that is a prefix
            // of the other sorts first.
            cmp = WritableComparator.compareBytes(sequence, 0, sequence.length, o.sequence, 0,
                    o.sequence.length);
        }
        return cmp;
    }

    // The partitioner sends equal keys to one reducer by this
    @Override
    public int hashCode() {
        // Built from the same three fields as compareTo, with the array hashed by content, so keys
        // that compare equal get equal hashes.
        return 31 * (31 * filename + length) + Arrays.hashCode(sequence);
    }
}
