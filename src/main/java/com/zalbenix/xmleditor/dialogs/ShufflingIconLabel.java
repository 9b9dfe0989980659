package com.zalbenix.xmleditor.dialogs;

import java.awt.Color;
import java.awt.Graphics;
import java.util.Arrays;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

/**
 * Label that repeatedly moves a blanked square across its image, one cell at a time, on a
 * background thread.
 */
public class ShufflingIconLabel extends JLabel {

  static final int DELAY_MS = 2000;

  /**
   * These are cell sizes in pixels rather than counts. A 400x300 image gives 4x3 cells of 100x100;
   * an image under 100 pixels on a side has one cell across that side.
   */
  static final int COLUMNS = 100;
  static final int ROWS = 100;

  static final int DIR_UP = 0;
  static final int DIR_RIGHT = 1;
  static final int DIR_DOWN = 2;
  static final int DIR_LEFT = 3;

  float squareWidth,squareHeight;
  int columnCount,rowCount;
  int column,row;
  volatile boolean running;
  ShuffleThread shuffleThread = new ShuffleThread();

  ImageIcon img;

  class ShuffleThread extends Thread {
      public void run() {
          // Checks running once per loop pass; stopShuffling interrupts the current sleep so the
          // loop ends at the next check.
          while (running) {
                System.err.println("moving squares...");
              moveRandomly();
              try {
                sleep(DELAY_MS);
              } catch (InterruptedException e) {
                // stopShuffling interrupts the sleep; the loop then sees running is false
              }
          }
      }
  }

  public ShufflingIconLabel(ImageIcon imgIcon) {
    super(imgIcon);
    img = imgIcon;

    columnCount = Math.max(1, img.getIconWidth() / COLUMNS);
    // Integer division happens before the float conversion: 450/4 gives 112.0, so leftover pixels
    // on the right are never moved.
    squareWidth = img.getIconWidth() / columnCount;

    rowCount = Math.max(1, img.getIconHeight() / ROWS);
    squareHeight = img.getIconHeight() / rowCount;

    column = 0;
    row = 0;

    System.err.println("width:"+columnCount+" , height:"+rowCount+" ,squareWidth:"+squareWidth+", squareHeight:"+squareHeight);

    // Drawing goes straight into the icon's image, so the picture itself changes rather than just
    // this label's painting.
    Graphics g = img.getImage().getGraphics();

    setBackground(Color.black);
    g.clearRect((int)(column * squareWidth),(int)(row * squareHeight), (int)squareWidth, (int)squareHeight);
  }

  void moveRandomly() {
    // the directions that stay on the grid from the current square
    int[] possibleMoves = movesInsideGrid(new int[] { DIR_UP, DIR_RIGHT, DIR_DOWN, DIR_LEFT });
    if (possibleMoves.length == 0) {
        return;
    }
    // Picks one of the allowed moves with equal chance.
    int dir = (int)(Math.random()*possibleMoves.length);

    Graphics g = img.getImage().getGraphics();

    int oldColumn=column,oldRow=row;
    System.err.println("moving: "+possibleMoves[dir]);
    System.err.println("from x:"+oldColumn+", y:"+oldRow);
    switch(possibleMoves[dir]) {
        case DIR_UP:
            row--;
            break;
        case DIR_RIGHT:
            column++;
            break;
        case DIR_LEFT:
            column--;
            break;
        case DIR_DOWN:
            row++;
            break;
    }
    System.err.println("to x:"+column+", y:"+row);

    // Copies the neighbour cell into the old blank cell: the offset is old minus new, so it lands
    // at the old position.
    g.copyArea(
        (int)(column * squareWidth),
        (int)(row * squareHeight),
        (int)squareWidth,
        (int)squareHeight,
        (int)((oldColumn-column)*squareWidth),
        (int)((oldRow-row)*squareHeight));

    // blank the square at the new position
    g.setColor(Color.black);
    g.fillRect(
        (int)(column * squareWidth),
        (int)(row * squareHeight),
        (int)squareWidth,
        (int)squareHeight);
    g.dispose();
    repaint();
  }

  private int[] movesInsideGrid(int[] moves) {
    int[] allowed = new int[moves.length];
    int n = 0;
    for (int m : moves) {
        if ((m == DIR_UP && row > 0) || (m == DIR_DOWN && row < rowCount - 1)
                || (m == DIR_LEFT && column > 0) || (m == DIR_RIGHT && column < columnCount - 1)) {
            allowed[n++] = m;
        }
    }
    return Arrays.copyOf(allowed, n);
  }

  /**
   * A Thread can be started only once, so calling this again after stopShuffling throws.
   */
  public void startShuffling() {
    running = true;
    shuffleThread.start();
  }

  public void stopShuffling() {
    running = false;
    shuffleThread.interrupt();
  }
}
