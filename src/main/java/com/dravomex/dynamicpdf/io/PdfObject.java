/*
 * Models one indirect object while a document is laid out and written. loadFrom encodes the object
 * number into a shared OutputBuffer and records where it went. writeData, copyInto and writeOut
 * replay those bytes, with writeOut adding " 0 obj\n", the children and "\nendobj\n". The state
 * value, the kind byte and the ordinal drive sortsBefore, while updateState and markFirstPage push
 * state changes down through the children. Each recursive walk sets its own active flag on entry,
 * so a reference cycle returns at once instead of looping.
 */
package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.GeneratorException;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Object of the document being written. It holds its encoded header data
 * and the list of the objects it references.
 */

public class PdfObject 
{

    private boolean countActive = false;
    /**
     * Static and shared by every instance. The static block leaves it null, and it stays null
     * until setLabel is called.
     */
    private static String lastLabel;
    
    static
    {
        setLabel(null);
    }
    
    public static void setLabel(String label)
    {
        lastLabel = label;
    }
    
    public static String getLabel()
    {
        return lastLabel;
    }

    /**
     * Returns the same shared value as getLabel.
     */
    public static String getFlowMarker()
    {
        return lastLabel;
    }
    
    private boolean lengthActive = false;

    private boolean writeActive = false;

    private boolean childrenActive = false;

    private boolean resolveActive = false;

    private boolean markingFirstPage = false;

    private boolean typeActive = false;

    private int index = -1;

    /**
     * Compared as an unsigned byte in sortsBefore. It is 64 unless setKind changes it.
     */
    private byte kind = 64;

    private int dataOffset = 0;

    private int dataLength = 0;

    /**
     * Starts at Integer.MIN_VALUE, the lowest sort rank. Values at or above 0x7fffff98 make the
     * object count in countReachable and get a field written by writeWithChildren and writeAt.
     * Integer.MAX_VALUE comes from markFirstPage and freezes updateState.
     */
    private int state = Integer.MIN_VALUE;

    private ObjectList children = new ObjectList();

    private int level = 0;

    private int paddedSize = 0;

    private byte[] data;

    /**
     * Object number given at construction and used as the last tie-breaker in sortsBefore. index
     * is set separately by loadFrom.
     */
    private int ordinal;

    PdfObject(int n) {
        this.ordinal = n;
    }

    int getPaddedSize() {
        return this.paddedSize;
    }

    void setLevel(int l) {
        this.level = l;
    }

    // Adds a reference to this object from the given buffer.
    void addTo(OutputBuffer l) {
        this.children.setEncrypter2(l, this.index);
    }

    // Encodes the object number into the buffer and remembers where it was written.
    void loadFrom(OutputBuffer l, int n) {
        // Ten bytes are reserved before the number is written. The recorded array, start and
        // length are what writeData and copyInto replay later.
        this.index = n;
        l.ensureCapacity(10);
        this.data = l.getBuffer();
        this.dataOffset = l.getPosition();
        l.writeNumber(n);
        this.dataLength = l.getPosition() - this.dataOffset;
    }

    // Writes the entry of this object and those of its children. The active
    // flag stops reference cycles.
    void writeWithChildren(ByteBuffer buf) {
        try {
            if (!this.childrenActive) {
                this.childrenActive = true;
                // Only objects whose state has reached 0x7fffff98 or more write their own field.
                // The children are walked either way.
                if (this.state >= 0x7fffff98) {
                    buf.writeField(0, 2);
                }
            } else {
                return;
            }
        } catch (GeneratorException ex) {
            throw rethrow(ex);
        }
        this.children.initialize(buf);
        this.childrenActive = false;
    }

    // Writes the remapped entry of this object and those of its children.
    void writeAt(ByteBuffer buf, int baseId, LayoutBounds bounds) {
        try {
            if (!this.writeActive) {
                this.writeActive = true;
                if (this.state >= 0x7fffff98) {
                    // The index from loadFrom is passed through bounds.remap before it is written
                    // with baseId.
                    int remapped = bounds.remap(this.index);
                    buf.writeField(remapped, baseId);
                }
            } else {
                return;
            }
        } catch (GeneratorException ex) {
            throw rethrow(ex);
        }
        this.children.initializeWith(buf, baseId, bounds);
        this.writeActive = false;
    }

    private static final String errorPrefix = xorDecode(0x91,
            splitChars(""));
    private static byte[] headerBytes;
    private static byte[] trailerBytes;

    static {
        // " 0 obj\n" is 7 bytes and "\nendobj\n" is 8, the 15 that computeSize adds to the data
        // length.
        headerBytes = new byte[] {' ', '0', ' ', 'o', 'b', 'j', '\n'};
        trailerBytes = new byte[] {'\n', 'e', 'n', 'd', 'o', 'b', 'j', '\n'};
    }

    // Writes the object data followed by its children to the stream.
    void writeOut(OutputStream os) {
        try {
            // The object number goes first, so the header reads as the number followed by " 0
            // obj".
            writeData(os);
            os.write(headerBytes, 0, headerBytes.length);
            this.children.writeTo(os);
            os.write(trailerBytes, 0, trailerBytes.length);
        } catch (IOException ioe) {
            throw new GeneratorException(new StringBuffer().append(errorPrefix).append(ioe).toString());
        }
    }

    void copyInto(byte[] d, int p) {
        // Copies dataLength bytes, so the caller must leave that much room in d after p.
        System.arraycopy(this.data, this.dataOffset, d, p, this.dataLength);
    }

    // Ordering used for sorting: by state, then by kind, then by object number.
    boolean sortsBefore(PdfObject other) {
        try {
            // Lower state sorts first. Only equal states fall through to the kind and ordinal
            // comparisons.
            if (this.state >= other.state) {
                if (this.state > other.state) {
                    return false;
                }
            } else {
                return true;
            }
        } catch (GeneratorException ex) {
            throw rethrow(ex);
        }
        try {
            // Equal kinds fall back to ordinal, so objects 3 and 7 with the same state and kind
            // sort as 3, then 7.
            if (toUnsigned(this.kind) == toUnsigned(other.kind)) {
                return this.ordinal < other.ordinal;
            }
        } catch (GeneratorException ex) {
            try {
                throw rethrow(ex);
            } catch (GeneratorException exception) {
                throw rethrow(exception);
            }
        }
        try {
            // Unsigned comparison puts a kind of (byte)0x80, read as 128, after the default 64
            // instead of before it.
            return toUnsigned(this.kind) < toUnsigned(other.kind);
        } catch (GeneratorException exception) {
            throw rethrow(exception);
        }
    }

    int getIndex() {
        return this.index;
    }

    public void setKind(byte x) {
        this.kind = x;
    }

    // Updates the state and passes the new value on to the children when it changed.
    void updateState(int v) {
        String label = PdfObject.getLabel();
        try {
            if (!this.resolveActive) {
                this.resolveActive = true;
                // Once markFirstPage has set Integer.MAX_VALUE, the state is left alone.
                if (this.state != Integer.MAX_VALUE) {
                    int saved = this.state;
                    adjust: {
                        try {
                            // A state above 0x7fffff98 takes the new value directly.
                            if (this.state > 0x7fffff98) {
                                this.state = v;
                                if (label == null) {
                                    break adjust;
                                }
                            }
                        } catch (GeneratorException ex) {
                            try {
                                throw rethrow(ex);
                            } catch (GeneratorException generatorException) {
                                throw rethrow(generatorException);
                            }
                        }
                        try {
                            // Otherwise a lower state that differs from v is raised to 0x7fffff98.
                            // From Integer.MIN_VALUE, updateState(3) yields 0x7fffff98. A later
                            // updateState(4) then changes nothing, because that state is neither
                            // above nor below the threshold.
                            if (this.state < 0x7fffff98 && this.state != v) {
                                this.state = 0x7fffff98;
                            }
                        } catch (GeneratorException ex) {
                            try {
                                throw rethrow(ex);
                            } catch (GeneratorException generatorException1) {
                                throw rethrow(generatorException1);
                            }
                        }
                    }
                    try {
                        // Children hear about v only when this object's state actually changed,
                        // which also ends the walk where states are already settled.
                        if (saved != this.state) {
                            this.children.setOffsets(v);
                        }
                    } catch (GeneratorException ex) {
                        throw rethrow(ex);
                    }
                    this.resolveActive = false;
                    return;
                }
            } else {
                return;
            }
        } catch (GeneratorException ex) {
            throw rethrow(ex);
        }
    }

    /**
     * Returns the same exception, so each throw rethrow(ex) rethrows the original instance.
     */
    private static GeneratorException rethrow(
            GeneratorException ex) {
        return ex;
    }

    void writeData(OutputStream os) {
        try {
            os.write(this.data, this.dataOffset, this.dataLength);
        } catch (IOException ex) {
            throw new GeneratorException(new StringBuffer().append(errorPrefix).append(ex).toString());
        }
    }

    int getLevel() {
        return this.level;
    }

    void setState(int x) {
        this.state = x;
    }

    int computeSize() {
        // Caches the result in paddedSize. Data of 2 bytes and a children size of 8 give 2 + 15 +
        // 8 = 25.
        this.paddedSize = this.dataLength + 15 + this.children.size();
        return this.paddedSize;
    }

    int getDataLength() {
        return this.dataLength;
    }

    int countRefs() {
        try {
            if (this.countActive) {
                return 0;
            }
            this.countActive = true;
        } catch (GeneratorException ex) {
            throw rethrow(ex);
        }
        int result = this.children.countEntries();
        return result;
    }

    int countReachable() {
        try {
            if (this.lengthActive) {
                return 0;
            }
            this.lengthActive = true;
        } catch (GeneratorException ex) {
            throw rethrow(ex);
        }
        // Sums the children's counts first. The flag is cleared at the end, so it guards only
        // against cycles within one walk.
        int subtotal = this.children.sumSections();

        try {
            // The object adds one to the total only when its state is at least 0x7fffff98.
            if (this.state >= 0x7fffff98) {
                subtotal++;
            }
        } catch (GeneratorException ex) {
            throw rethrow(ex);
        }

        this.lengthActive = false;
        return subtotal;
    }

    int countEntries() {
        try {
            if (this.typeActive) {
                return 0;
            }
            this.typeActive = true;
        } catch (GeneratorException ex) {
            throw rethrow(ex);
        }
        return this.children.countObjectsAbove();
    }

    void markFirstPage() {
        try {
            if (!this.markingFirstPage) {
                this.markingFirstPage = true;
                // The earlier state is kept so the children are walked only when this call
                // actually raised the state to Integer.MAX_VALUE.
                int prev = this.state;
                this.state = Integer.MAX_VALUE;
                try {
                    if (prev != this.state) {
                        this.children.markFirstPage();
                        this.markingFirstPage = false;
                    }
                } catch (GeneratorException ex) {
                    throw rethrow(ex);
                }
            }
        } catch (GeneratorException ex) {
            throw rethrow(ex);
        }
    }

    private static int toUnsigned(byte b) {
        // Maps -128..-1 to 128..255 and leaves 0..127 unchanged; for example, -1 becomes 255.
        return b < 0 ? ((int) b) + 256 : b;
    }

    int getState() {
        return this.state;
    }

    public byte getKind() {
        return this.kind;
    }

    private static char[] splitChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] = (char) (chars[0] ^ 0x12);
        }
        return chars;
    }

    /**
     * Rewrites the array in place as key XOR a mask chosen by position modulo 7, and returns the
     * interned result.
     */
    private static String xorDecode(int key, char[] chars) {
        int length = chars.length;
        for (int i = 0; length > i; i++) {
            char c = chars[i];
            int mask = 0;
            switch (i % 7) {
            case 0:
                mask = 0xd6;
                break;
            case 1:
                mask = 0xb1;
                break;
            case 2:
                mask = 0x96;
                break;
            case 3:
                mask = 0x2a;
                break;
            case 4:
                mask = 0xe4;
                break;
            case 5:
                mask = 0xcc;
                break;
            case 6:
            default:
                mask = 0x12;
            }
            int x = key ^ mask ^ c;
            chars[i] = (char) x;
        }
        return new String(chars).intern();
    }

    ObjectList getChildren() {
        return children;
    }
}
