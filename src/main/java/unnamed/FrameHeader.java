package unnamed;

public final class FrameHeader extends Segment {

    public int width;
    public int height;

    public FrameComponent[] components;

    public int maxHorizontalSampling;
    public int maxVerticalSampling;

    public int mcuWidth;
    public int mcuHeight;
    public int mcuColumns;
    public int mcuRows;
    public int blocksPerMcu;

    public FrameHeader() {
        super(0xc0);
    }

    public final void parse() throws IllegalArgumentException {
        byte[] bytes = data;
        int pos = offset + 1;

        height = ByteArrayUtils.readU16(bytes, pos);
        width = ByteArrayUtils.readU16(bytes, pos + 2);
        components = new FrameComponent[ByteArrayUtils.readU8(bytes, pos + 4)];
        pos += 5;

        maxHorizontalSampling = 1;
        maxVerticalSampling = 1;
        blocksPerMcu = 0;

        for (int i = 0; i < components.length; i++) {
            FrameComponent component = new FrameComponent();
            component.horizontalSampling = ByteArrayUtils.highNibble(bytes, pos + 1);
            component.verticalSampling = ByteArrayUtils.lowNibble(bytes, pos + 1);
            component.quantTableId = ByteArrayUtils.readU8(bytes, pos + 2);
            component.blockFactor = component.horizontalSampling * component.verticalSampling;
            components[i] = component;
            pos += 3;

            if (component.horizontalSampling > maxHorizontalSampling) {
                maxHorizontalSampling = component.horizontalSampling;
            }
            if (component.verticalSampling > maxVerticalSampling) {
                maxVerticalSampling = component.verticalSampling;
            }
            blocksPerMcu += component.blockFactor;
        }

        mcuWidth = 8 * maxHorizontalSampling;
        mcuHeight = 8 * maxVerticalSampling;
        mcuColumns = (width + mcuWidth - 1) / mcuWidth;
        mcuRows = (height + mcuHeight - 1) / mcuHeight;
    }

    public static final class FrameComponent {
        public int horizontalSampling;
        public int verticalSampling;
        public int quantTableId;
        public int blockFactor;
    }
}
