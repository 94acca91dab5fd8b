package unnamed;

public final class ScanHeader extends Segment {

    public ScanComponent[] components;

    public int dataStart;

    public ScanHeader() {
        super(0xda);
    }

    public final void parse() throws IllegalArgumentException {
        byte[] bytes = data;
        int pos = offset;

        components = new ScanComponent[ByteArrayUtils.readU8(bytes, pos++)];

        for (int i = 0; i < components.length; i++) {
            ScanComponent component = new ScanComponent();
            component.dcTable = ByteArrayUtils.highNibble(bytes, pos + 1);
            component.acTable = ByteArrayUtils.lowNibble(bytes, pos + 1);
            components[i] = component;
            pos += 2;
        }

        dataStart = offset + length;
    }

    public static final class ScanComponent {
        public int dcTable;
        public int acTable;
    }
}
