package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;

import javax.microedition.lcdui.Image;

/**
 * Loads a PNG resource that is stored without its signature and closing chunk.
 */
public final class ImageLoader {

    private static final byte[] PNG_HEADER = {(byte) 0x89, 'P', 'N', 'G', 0x0D, 0x0A, 0x1A, 0x0A};
    private static final byte[] PNG_TRAILER = {0x00, 0x00, 0x00, 0x00, 'I', 'E', 'N', 'D', (byte) 0xAE,
            0x42, 0x60, (byte) 0x82};

    // The resource lacks the PNG signature and the IEND chunk; both are added back before decoding.
    public static Image loadImage(String path) {
        // Stays null if the resource is missing or fails to decode; the error is printed, not
        // thrown.
        Image image = null;
        try {
            DataInputStream input = new DataInputStream((new Object()).getClass().getResourceAsStream(path));
            ByteArrayOutputStream output;
            (output = new ByteArrayOutputStream()).write(PNG_HEADER);
            byte[] data = new byte[1024];
            // available() and read() may give less than the whole resource: read to its end
            for (int count; (count = input.read(data)) != -1; ) {
                output.write(data, 0, count);
            }
            output.write(PNG_TRAILER);
            output.flush();
            data = output.toByteArray();
            // Decoding starts only once the signature, the body and the trailer are all in the
            // buffer.
            image = Image.createImage(data, 0, data.length);
            input.close();
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return image;
    }
}
