/*
 * Part of the chat server stand-in (see ChatServer): the PNG an account shows until it uploads
 * an avatar, one solid colour per account.
 */
package server;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

final class Avatars {

    private Avatars() {
    }

    static byte[] placeholder(int accountId) {
        return solidPng(Color.getHSBColor((accountId * 0.27f) % 1f, 0.5f, 0.8f), 64);
    }

    static byte[] solidPng(Color color, int size) {
        BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < size; x++) {
            for (int y = 0; y < size; y++) {
                image.setRGB(x, y, color.getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }
}
