package telritro.lab;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.image.CropImageFilter;
import java.awt.image.FilteredImageSource;
import java.awt.image.ImageFilter;
import java.awt.image.ImageProducer;

import javax.swing.JComponent;

// Implementation of bitmap sprite

abstract class BitmapSprite {
   
  // size of the image frame associated with this sprite
  int width;     
  int height;       

  // current position of the sprite and current increment of position
  int locx, locy;
  /**
   * Per-update movement in pixels, which subclasses add to the position.
   */
  int dx, dy;

  // animation frame associated with this sprite
  protected Image[] frames;
  protected int numFrames;

  int currentState;         // state sprite is in
  /**
   * Index into frames; paintSprite needs 0 <= currentFrame < numFrames.
   */
  protected int currentFrame;         // frame sprite is in

  // someone to inform if sprite needs repainting on canvas
  protected JComponent canvas;

  // constructor
  public BitmapSprite(int locx, int locy, JComponent canvas) {
    width = 0;
    height = 0;
    frames = null;
    numFrames = 0;
    this.canvas = canvas;
    this.locx = locx;
    this.locy = locy;
    dx = 0;
    dy = 0;
    currentState = 0;
    currentFrame = 0;
  }    

  public void setCanvas(JComponent newCanvas) {
    canvas = newCanvas;
  }

  // loadImages method takes an image filmstrip and loads it
  // the image filmstrip must have no horizontal or vertical offset
  //   and must have single pixel borders around and between frames
  public void loadImages(Image strip, int numImages, int w, int h) {
    ImageFilter extractFilter;
    ImageProducer frameProducer;
    ImageProducer source;
      
    // Bad arguments leave the sprite with no frames and zero size.
    if (strip == null || numImages <= 0 || w <= 0 || h <= 0) {
      frames = null;
      numFrames = 0;
      width = 0;
      height = 0;
      System.err.println("Unable to load images--bad input to loadImages()");
      return;
    }
    width = w;
    height = h;
    numFrames = numImages;
    // Frame i starts at x = i*(w+1)+1, y = 1, which skips one border pixel before each frame. With
    // w = 140, frame 2 starts at 283. The strip must be at least numImages*(w+1)+1 wide and h+2
    // high.
    frames = new Image[numFrames];

    // obtain image filmstrip
    source = strip.getSource();

    // set up each frame of the filmstrip
    for (int i=0; i<numImages; i++) {
      // create a filter to extract the image and leave behind the borders
      extractFilter = new CropImageFilter(i*width+i+1, 1, width, height);
      // pass the filmstrip through the filter
      frameProducer = new FilteredImageSource(source, extractFilter);
      // canvas must be set before this call, because it creates the frame images.
      frames[i] = canvas.createImage(frameProducer);
    }
    // set up and wait for images to load
    MediaTracker t = new MediaTracker(canvas);
    for (int i=0; i<numImages; i++) {
      // All frames share tracker ID 0, so waitForAll blocks until every frame is ready.
      t.addImage(frames[i], 0);
    }
    try {
      t.waitForAll();
      if (t.isErrorAny()) {
	System.err.println("Error encountered while loading images from file."); // don't use the popup windows
	System.exit(1);
      }
      else {
	if (!t.checkAll(true)) {
	  System.err.println("Unable to load images from file."); // don't use the popup windows
	  System.exit(1);
	}
      }
    } catch (InterruptedException e) {
      System.err.println(e.toString());
    }
  }

  // paint method to draw the sprite       
  public void paintSprite(Graphics g) {        
    g.drawImage(frames[currentFrame], locx, locy, canvas);    
  }       

  // update method to update the sprite
  public abstract void update();
}
