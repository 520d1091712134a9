package exome.objects;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import org.apache.hadoop.io.WritableComparable;

/**
 * A file id and an int value, such as a duplicate count or a mean quality.
 */
public class CombinedKey implements WritableComparable<CombinedKey> {

    private short filename;

    private int value;

    public short getFilename() {
        return filename;
    }

    public void setFilename(short filename) {
        this.filename = filename;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    @Override
    public void write(DataOutput out) throws IOException {
        out.writeShort(filename);
        out.writeInt(value);
    }

    @Override
    public void readFields(DataInput in) throws IOException {
        filename = in.readShort();
        value = in.readInt();
    }

    @Override
    public int compareTo(CombinedKey o) {
        int cmp = Short.compare(filename, o.filename);
        return cmp != 0 ? cmp : Integer.compare(value, o.value);
    }

    // The partitioner sends equal keys to one reducer by this
    @Override
    public int hashCode() {
        return 31 * filename + value;
    }
}
