/*
 * Stand-in for the recognition parameters of the maker's native plate-scan library: the frame
 * size, the screen size and orientation, and the scan box, as VehiclePlateHelper sets them.
 */
package com.hikvision.platescan;

public class RegParam {
    float density;
    int width, height, orientation, screenWidth, screenHeight, startX, startY, frameWidth, frameHeight;

    public void setDensity(float density) {
        this.density = density;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public void setScreenWidth(int screenWidth) {
        this.screenWidth = screenWidth;
    }

    public void setScreenHeight(int screenHeight) {
        this.screenHeight = screenHeight;
    }

    public void setStartX(int startX) {
        this.startX = startX;
    }

    public void setStartY(int startY) {
        this.startY = startY;
    }

    public void setFrameWidth(int frameWidth) {
        this.frameWidth = frameWidth;
    }

    public void setFrameHeight(int frameHeight) {
        this.frameHeight = frameHeight;
    }
}
