package lib.controller;

import unnamed.GraphicsWrapper;

/**
 * What KeyMappingCanvas hands its painting and its mapped keys to.
 */
public interface InputHandler {
    void paint(GraphicsWrapper g);

    void keyPressed(int keyCode);

    void keyReleased(int keyCode);

    void keyRepeated(int keyCode);
}
