package exome.objects;

/**
 * One FASTQ record as FastqInputFormat hands it on, with the bases and quality encoded by
 * BitConverter.
 */
public class Fastq {

    private int length;

    private byte[] sequence;

    private byte[] quality;

    // Number of bases
    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public byte[] getSequence() {
        return sequence;
    }

    public void setSequence(byte[] sequence) {
        this.sequence = sequence;
    }

    public byte[] getQuality() {
        return quality;
    }

    public void setQuality(byte[] quality) {
        this.quality = quality;
    }
}
