/*
 * Reads a binary sprite description into a SpriteData: header, animation pairs, frames, per-frame
 * command lists, image parts grouped by image, four shape tables and a marker table, in exactly
 * that order because the stream carries no tags. Counts are signed, so a negative one makes its
 * array allocation throw. The tables are stored on the result only after the whole stream is read,
 * and the stream is closed on every path.
 */
package unnamed;

import java.io.DataInputStream;

public final class SpriteSetLoader {

    /**
     * With isLazyLoading false, each image is fetched from resolver as its part list is read;
     * otherwise no image is fetched here.
     */
    public static SpriteData load(String path, boolean isLazyLoading, ImageResolver resolver) throws Exception {
        if (resolver == null) {
            throw new IllegalArgumentException("Image Loader cannot be null");
        }
        SpriteData spriteData = new SpriteData(isLazyLoading);
        DataInputStream input = new DataInputStream(new String().getClass().getResourceAsStream(path));
        try {
            // The leading short and string are read only to skip past them.
            input.readShort();
            input.readUTF();
            byte animationCount = input.readByte();
            short[] animations = new short[animationCount << 1];
            for (int i = 0; i < animationCount; i++) {
                animations[i * 2] = input.readShort();
                animations[i * 2 + 1] = input.readShort();
            }
            // Each frame takes four slots: a short, a byte widened to short, then two shorts.
            int frameCount = input.readShort();
            short[] frameData = new short[frameCount * 4];
            for (short i = 0; i < frameCount; i++) {
                frameData[i * 4] = input.readShort();
                frameData[i * 4 + 1] = input.readByte();
                frameData[i * 4 + 2] = input.readShort();
                frameData[i * 4 + 3] = input.readShort();
            }
            // Total slot count of all command lists; it must equal four times the sum of the list
            // sizes read below, else the fill overruns the array or leaves trailing zeros.
            short frameQuadLength = input.readShort();
            short[] frameQuads = new short[frameQuadLength];
            short frameQuadRangeCount = input.readShort();
            short[] frameQuadTable = new short[frameQuadRangeCount << 1];
            short frameQuadIndex = 0;
            // each entry stores the first and last index of its quads in frameQuads
            for (short i = 0; i < frameQuadRangeCount; i++) {
                frameQuadTable[i * 2] = frameQuadIndex;
                short size = input.readShort();
                for (short j = 0; j < size; j++) {
                    frameQuads[frameQuadIndex++] = input.readShort();
                    frameQuads[frameQuadIndex++] = input.readShort();
                    frameQuads[frameQuadIndex++] = input.readShort();
                    frameQuads[frameQuadIndex++] = input.readByte();
                }
                // Example: a first list of two entries fills slots 0 to 7, giving the pair 0 and
                // 7, and the next list starts at 8; an empty list stores a last index one below
                // its first.
                frameQuadTable[i * 2 + 1] = (short) (frameQuadIndex - 1);
            }
            int quadCount = input.readShort();
            byte imageCount = input.readByte();
            short[] quadDataTable = new short[quadCount << 2];
            short quadDataIndex = 0;
            short[] imageQuadTable = new short[imageCount];
            short imageQuadIndex = 0;
            for (int i = 0; i < imageCount; i++) {
                // Counts parts before image i, not slots: with 3 parts for image 0, image 1 gets 3
                // and its first part starts at slot 12.
                imageQuadTable[i] = imageQuadIndex;
                short size = input.readShort();
                for (short j = 0; j < size; j++) {
                    quadDataTable[quadDataIndex++] = input.readShort();
                    quadDataTable[quadDataIndex++] = input.readShort();
                    quadDataTable[quadDataIndex++] = input.readShort();
                    quadDataTable[quadDataIndex++] = input.readShort();
                }
                imageQuadIndex = (short) (imageQuadIndex + size);
                if (!isLazyLoading) {
                    // Images are appended in file order, so vector index equals image index.
                    spriteData.images.addElement(resolver.getImage(path, i));
                }
            }
            short collisionEntries = input.readShort();
            // Each entry is four shorts then an int, widened into five int slots; the next two
            // tables use two shorts and an int per entry.
            int[] collisionDataTable = new int[collisionEntries * 5];
            for (int i = 0; i < collisionEntries; i++) {
                collisionDataTable[i * 5] = input.readShort();
                collisionDataTable[i * 5 + 1] = input.readShort();
                collisionDataTable[i * 5 + 2] = input.readShort();
                collisionDataTable[i * 5 + 3] = input.readShort();
                collisionDataTable[i * 5 + 4] = input.readInt();
            }
            short pointEntries = input.readShort();
            int[] pointDataTable = new int[pointEntries * 3];
            for (int i = 0; i < pointEntries; i++) {
                pointDataTable[i * 3] = input.readShort();
                pointDataTable[i * 3 + 1] = input.readShort();
                pointDataTable[i * 3 + 2] = input.readInt();
            }
            short lineEntries = input.readShort();
            int[] lineDataTable = new int[lineEntries * 3];
            for (int i = 0; i < lineEntries; i++) {
                lineDataTable[i * 3] = input.readShort();
                lineDataTable[i * 3 + 1] = input.readShort();
                lineDataTable[i * 3 + 2] = input.readInt();
            }
            short hullEntries = input.readShort();
            int[] hullDataTable = new int[hullEntries * 5];
            for (int i = 0; i < hullEntries; i++) {
                hullDataTable[i * 5] = input.readShort();
                hullDataTable[i * 5 + 1] = input.readShort();
                hullDataTable[i * 5 + 2] = input.readShort();
                hullDataTable[i * 5 + 3] = input.readShort();
                hullDataTable[i * 5 + 4] = input.readInt();
            }
            short customDataCount = input.readShort();
            short[] customData = new short[customDataCount << 1];
            for (int i = 0; i < customDataCount; i++) {
                customData[i * 2] = input.readShort();
                customData[i * 2 + 1] = input.readShort();
            }
            // The first five-slot table is stored as arcs, the two three-slot tables as lines and
            // rects, the second five-slot table as roundRects.
            spriteData.sequenceBounds = animations;
            spriteData.frameInfo = frameData;
            spriteData.commandRanges = frameQuadTable;
            spriteData.commands = frameQuads;
            spriteData.imageParts = quadDataTable;
            spriteData.arcs = collisionDataTable;
            spriteData.lines = pointDataTable;
            spriteData.rects = lineDataTable;
            spriteData.roundRects = hullDataTable;
            spriteData.markerSizes = customData;
            spriteData.imageBase = imageQuadTable;
        } catch (Exception e) {
            // Any read failure, such as EOFException on a short file, is rethrown unchanged after
            // finally closes the stream.
            throw e;
        } finally {
            input.close();
        }
        return spriteData;
    }
}
