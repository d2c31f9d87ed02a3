/*
 * Keeps one stage's layout as a list of tile rows, and also runs a single placed item on that
 * stage. The buildLevelN methods lay out shapes through helpers such as addArch and addZigzag.
 * Each helper appends {type, x, y} rows through addTile. A reader then walks the same rows with
 * hasNextTile, nextTile and updateNextX. Both sides move the one tileIndex cursor, so it must be
 * back at 0 before reading starts. For the item, reset sets its kind and position and update
 * advances its timer, bob and magnet pull. draw renders it using the scroll offsets held by
 * JungleRunner, and collidesWithPlayer tests for a hit and turns on power-up flags in the game
 * thread.
 */
package ZalreRia;

import java.util.Random;

import javax.microedition.lcdui.Graphics;

   /**
    * One instance can play both roles, because the layout fields and the item fields are never
    * read by each other's methods here.
    */
   public final class Obstacle
   {
     /**
      * Cleared by the constructor and by reset.
      */
     private boolean dirty;
 

   /**
    * Supplies the player's position (runner), the scroll offsets and power-up flags
    * (m_pGameThread), the upgrade levels (resourceLoader) and the clipImage_G drawing helper.
    */
   private JungleRunner game;

   /**
    * Holds up to 130 rows of {tile type, x, y} in pixels. addTile has no bounds check, so a 131st
    * row throws ArrayIndexOutOfBoundsException. The shape helpers use types 1 to 4, and the bonus
    * rolls use 11 to 15.
    */
   int[][] tiles = new int[130][3];
      /**
       * Shared cursor: addTile writes at it and nextTile reads at it. After building, it equals
       * tileCount, so hasNextTile reports false until the cursor is set back to 0.
       */
      int tileIndex;
      /**
       * Counts the rows appended. Only addTile raises it and nothing here lowers it, so building a
       * second stage on the same instance adds to the first.
       */
      int tileCount;
      /**
       * The x of the row at tileIndex, refreshed by updateNextX; -1 once every row has been read.
       */
      int nextX;
      private int x;
      /**
       * Item kind set by reset. At 0, which is its initial value, or any value outside 1-4 and
       * 11-15, update only counts ticks, draw draws nothing and collidesWithPlayer returns false.
       */
      private int type;
      /**
       * Counts update calls. The bob, frame and draw-time animations key off its remainders mod 3,
       * 7 and 20.
       */
      private int tick;
      /**
       * Unscrolled item position, copied from x and y at each draw.
       */
      public int screenX;
      public int screenY;
      /**
       * Holds either 0 or bobAmplitude. It is added to y when drawing most types, so the item sits
       * 5 px lower for one tick out of seven.
       */
      private int bobOffset;
      /**
       * Grid step in pixels, 32 by 32. Every builder offset is a multiple or fraction of these, so
       * changing them rescales all stages.
       */
      int tileWidth;
      int tileHeight;
      private int bobAmplitude;
      private int y;
      /**
       * Offset of the item from the player's centre; set only while the magnet pulls.
       */
      private int deltaX;
      private int deltaY;
      /**
       * Cycles 0, 1, 2 on every third tick in update.
       */
      private int frame;
      /**
       * Sheet cell chosen in draw. It toggles 0/1 for types 11 and 12 and cycles 0 to 2 for type
       * 13.
       */
      private int spriteFrame;
      /**
       * Row of the images[32] overlay, counting 2, 1, 0 and then back to 2.
       */
      private int animStep;
      /**
       * Upward shift of that overlay: 0, 10 and 20 px for animStep 2, 1 and 0.
       */
      private int animOffset;
      /**
       * Used here only to roll bonus types in the level builders.
       */
      Random random;
      /**
       * Last rolled bonus type, from 11 to 15 inclusive, since nextInt(5) yields 0 to 4.
       */
      int variant;

     /**
      * Sets a 32 px grid and a 5 px bob. tileCount keeps the field default 0, and nextX starts at
      * -1, meaning no upcoming tile.
      */
     Obstacle(JungleRunner game)
     {
         this.random = new Random();
         this.tileIndex = 0;
         this.nextX = -1;this.spriteFrame=0;this.animStep=2;this.animOffset=0;
       this.game = game;
       this.tileWidth = 32;
       this.tileHeight = 32;

       this.bobAmplitude = 5;
       this.frame = (this.tick = 0);
       this.dirty = false;
       // Chained assignment sets all six to 0, so type 0 keeps the item inert until reset is
       // called.
       this.x = (this.y = this.screenX = this.screenY = this.bobOffset = this.type = 0);
     }

     /**
      * Advances the item one tick. It applies the magnet pull first, then recomputes bobOffset and
      * frame.
      */
     final void update()
     {
       this.tick += 1;
       switch (this.type)
       {
       // Every item kind shares this behaviour; any other type only advances tick.
       case 1:
       case 2:
       case 3:
       case 4:
       case 11:
       case 12:
       case 13:
       case 14:
       case 15:
         // while the magnet is active, items just ahead of the player move toward it
         if ((this.game.m_pGameThread.magnetActive) && this.x - (this.game.runner.posX + this.game.runner.frameWidth / 2 - this.game.m_pGameThread.scrollX) < 100 && this.x - (this.game.runner.posX + this.game.runner.frameWidth / 2 - this.game.m_pGameThread.scrollX) > 0)
         {
           // The player's centre in the item's coordinates is posX + frameWidth/2 - scrollX. The
           // guard above limits deltaX to 1..99, so only items just ahead are pulled. E.g. item x
           // 200, player centre 160 gives deltaX 40. With deltaY -15 the horizontal axis wins and
           // x drops by 10.
           this.deltaX = (this.x - (this.game.runner.posX + this.game.runner.frameWidth / 2 - this.game.m_pGameThread.scrollX));
           this.deltaY = (this.y - (this.game.runner.posY + this.game.runner.frameHeight / 2 - this.game.m_pGameThread.scrollY));
           // Moves on one axis per tick, whichever offset is larger. When the two are equal in
           // size, the vertical branch is taken.
           if (Math.abs(this.deltaX) > Math.abs(this.deltaY))
           {
             if (this.deltaX > 0)
               this.x -= 10;
             else
               this.x += 10;
           }
           else if (this.deltaY > 0)
             this.y -= 10;
           else {
             this.y += 10;
           }

         }
         // The bob is a one-tick pulse rather than a wave: the offset is 5 at ticks 7, 14, 21 and
         // so on, and 0 otherwise.
         if (this.tick % 7 == 0)
           this.bobOffset = this.bobAmplitude;
         else {
           this.bobOffset = 0;
         }if (this.tick % 3 == 0)
         {
           // frame runs 0, 1, 2, 0, changing at ticks 3, 6, 9 and so on.
           frame+=1;
             frame%=3;
         }
         break;
       default:
         break;
     }
     }

     /**
      * Draws the item at x minus scrollStep and y minus viewOffsetY. Types 11 to 15 also draw a
      * three-row overlay from images[32] above the item. The counters for those types advance
      * here, during drawing, not in update.
      */
     final void draw(Graphics g)
     {
       this.screenX = this.x;
       // t is half of (images[32] width minus half the images[31] width). Shifting left by t
       // centres the overlay on a half-width cell of images[31]. w does the same vertically: it
       // centres a quarter of images[32]'s height on the full height of images[31].
       this.screenY = this.y;int t=(GameCanvas.images[32].getWidth()-GameCanvas.images[31].getWidth()/2)/2;
       int w=(GameCanvas.images[32].getHeight()/4-GameCanvas.images[31].getHeight())/2;
       switch (this.type)
       {

       // Types 1 to 4 share images[14] and differ only in the cell index they pass (3, 1, 2 or 0)
       // out of 4. All four bob.
       case 1:
          game.clipImage_G(g,GameCanvas.images[14], this.x - this.game.m_pGameThread.scrollStep, this.y + this.bobOffset - this.game.viewOffsetY, 0,3,0, 4, 1);
         break;
                case 2:
          game.clipImage_G(g,GameCanvas.images[14],  this.x - this.game.m_pGameThread.scrollStep,  this.y + this.bobOffset - this.game.viewOffsetY, 0,1,0,4,1);
         break;
         case 3:
           game.clipImage_G(g,GameCanvas.images[14], this.x - this.game.m_pGameThread.scrollStep,  this.y + this.bobOffset - this.game.viewOffsetY, 0,2,0,4,1);
         break;
       case 4:
         game.clipImage_G(g,GameCanvas.images[14],  this.x - this.game.m_pGameThread.scrollStep,  this.y + this.bobOffset - this.game.viewOffsetY, 0,0,0,4,1);
         break;
       case 11:
           
           // tick changes only in update. So two draws within one tick that is a multiple of 7
           // advance spriteFrame and the overlay twice.
           if (this.tick % 7 == 0) {if(spriteFrame==0)spriteFrame=1;else spriteFrame=0;}
           // Overlay cycle, starting from animStep 2 and offset 0: the next multiple of 7 gives
           // 1/10, then 0/20, then back to 2/0.
           if (this.tick % 7 == 0) {if(animStep==0)
              {animStep=2;this.animOffset=0;}
              else {animStep-=1;this.animOffset+=10;}
           }
         game.clipImage_G(g,GameCanvas.images[30], this.x - this.game.m_pGameThread.scrollStep,  this.y + this.bobOffset - this.game.viewOffsetY, 0,spriteFrame,0,2,1);
          // The overlay ignores bobOffset, so it stays still while the item under it bobs.
          game.clipImage_G(g,GameCanvas.images[32],  this.x - this.game.m_pGameThread.scrollStep-t,  this.y  - this.game.viewOffsetY-w-animOffset,0,0,animStep,1,3);
         break;
       case 12:
           
           // Type 12 flips its sprite every 20 ticks, while its overlay still steps every 7.
           if (this.tick % 20 == 0) {if(spriteFrame==0)spriteFrame=1;else spriteFrame=0;}
           if (this.tick % 7 == 0) {if(animStep==0)
              {animStep=2;this.animOffset=0;}
              else {animStep-=1;this.animOffset+=10;}
           }
         game.clipImage_G(g,GameCanvas.images[31], this.x - this.game.m_pGameThread.scrollStep,  this.y + this.bobOffset - this.game.viewOffsetY ,0,spriteFrame,0,2,1);
          game.clipImage_G(g,GameCanvas.images[32],  this.x - this.game.m_pGameThread.scrollStep-t,  this.y  - this.game.viewOffsetY-w-animOffset,0,0,animStep,1,3);
         break;
       case 13:
           
           // Steps through three cells, 0, 1, 2, and then returns to 0.
           if (this.tick % 7 == 0) {if(spriteFrame<2)spriteFrame+=1;else spriteFrame=0;}
           if (this.tick % 7 == 0) {if(animStep==0)
              {animStep=2;this.animOffset=0;}
              else {animStep-=1;this.animOffset+=10;}
           }
         // Type 13 is drawn without bobOffset.
         game.clipImage_G(g,GameCanvas.images[34], this.x - this.game.m_pGameThread.scrollStep,  this.y  - this.game.viewOffsetY, 0,spriteFrame,0,3,1);
          game.clipImage_G(g,GameCanvas.images[32],  this.x - this.game.m_pGameThread.scrollStep-t,  this.y  - this.game.viewOffsetY-w-animOffset,0,0,animStep,1,3);
         break;
            case 14:
            if (this.tick % 7 == 0) {
              if(animStep==0)
              {animStep=2;this.animOffset=0;}
              else {animStep-=1;this.animOffset+=10;}
           }
         // These are single-frame images, and MIDP treats anchor 0 as TOP|LEFT.
         g.drawImage( GameCanvas.images[35], this.x - this.game.m_pGameThread.scrollStep, this.y + this.bobOffset - this.game.viewOffsetY, 0);
          game.clipImage_G(g,GameCanvas.images[32],  this.x - this.game.m_pGameThread.scrollStep-t,  this.y  - this.game.viewOffsetY-w-animOffset,0,0,animStep,1,3);
           
           break;
            case 15:
           if (this.tick % 7 == 0) {
              if(animStep==0)
              {animStep=2;this.animOffset=0;}
              else {animStep-=1;this.animOffset+=10;}
           }
         g.drawImage( GameCanvas.images[36], this.x - this.game.m_pGameThread.scrollStep, this.y + this.bobOffset - this.game.viewOffsetY, 0);
        game.clipImage_G(g,GameCanvas.images[32],  this.x - this.game.m_pGameThread.scrollStep-t,  this.y  - this.game.viewOffsetY-w-animOffset,0,0,animStep,1,3);
         break;
       default:
         break;
       }
     }

     /**
      * Changes the item's kind and position but leaves tick, frame and the overlay counters alone.
      * A reused item therefore continues its animation from where it was.
      */
     final void reset(int t, int x1, int y1)
     {
       this.dirty = false;
       this.type = t;
       this.x = x1;
       this.y = y1;
     }

     /**
      * Tests the item against the player's frame, in the same scrolled coordinates that update
      * uses. On a hit it turns on the matching power-up and returns true. Types 1 to 4 return true
      * with no side effect here. Other types return false without being tested.
      */
     final boolean collidesWithPlayer()
     {
       // Every type uses the images[14] height as the item height in the vertical test.
       int w = GameCanvas.images[14].getWidth();
       int h = GameCanvas.images[14].getHeight();
       switch (this.type)
       {
       case 1:
       case 2:
       case 3:
       case 4:

       case 11:
       case 12:
       case 13:
       case 14:
       case 15:
         // Horizontal test: x or x + frameWidth lies inside the player span [posX - scrollX, posX
         // + frameWidth - scrollX]. Vertical test: the item's bottom must be more than 5 px below
         // the player's top, and its top must be above the player's bottom. E.g. with player top
         // 100, bottom 140 and h 20, y 90 hits (110 - 100 = 10 > 5, and 90 < 140), but y 84 misses
         // (104 - 100 = 4).
         if ((((this.x >= this.game.runner.posX - this.game.m_pGameThread.scrollX) && (this.x <= this.game.runner.posX + this.game.runner.frameWidth - this.game.m_pGameThread.scrollX)) || ((this.x + this.game.runner.frameWidth >= this.game.runner.posX - this.game.m_pGameThread.scrollX) && (this.x + this.game.runner.frameWidth <= this.game.runner.posX + this.game.runner.frameWidth - this.game.m_pGameThread.scrollX))) && (this.y + h - (this.game.runner.posY - this.game.m_pGameThread.scrollY) > 5) && (this.y - (this.game.runner.posY - this.game.m_pGameThread.scrollY + this.game.runner.frameHeight) < 0))
         {

            if(this.type==13){
           // Type 13 hands off to the thread's checkpoint handler and sets no flag here.
           this.game.m_pGameThread.onCheckpointJump();
         }
         else if((this.type==11)){this.game.m_pGameThread.magnetActive=true;this.game.m_pGameThread.frameCounter=1;
         this.game.m_pGameThread.powerUpLevel=this.game.resourceLoader.magnetLevel;this.game.m_pGameThread.progressTicks=0;}
            else if((this.type==12)){this.game.m_pGameThread.hurdleSaverActive=true;this.game.m_pGameThread.frameCounter=1;}
            else if((this.type==15)){this.game.m_pGameThread.staticFreezerActive=true;this.game.m_pGameThread.frameCounter=1;
           this.game.m_pGameThread.progressTicks=0;this.game.m_pGameThread.powerUpLevel=this.game.resourceLoader.staticFreezerLevel;}
           else if((this.type==14)){this.game.m_pGameThread.dynamicFreezerActive=true;this.game.m_pGameThread.globalTimer=1;this.game.m_pGameThread.powerUpLevel=this.game.resourceLoader.dynamicFreezerLevel;
           this.game.m_pGameThread.progressTicks=0;}
           // type, x and y stay unchanged, so the item keeps colliding on later calls until reset
           // changes it.
           return true;
         }

         break;
       default:
         break;
       }
       return false;
     }

     /**
      * Adds three tiles: two ends on y1, two tiles apart, with a middle tile raised by tileHeight.
      * t picks the tile types; e.g. t 1 gives 4, 2, 4. With x1 0 and y1 128 the rows are
      * (4,0,128), (2,32,96) and (4,64,128). Any t other than 1 to 4 adds nothing.
      */
     final void addArch(int t, int x1, int y1)
     {
       switch (t)
       {
       case 1:
         addTile(4, x1, y1);
         addTile(2, x1 + this.tileWidth, y1 - this.tileHeight);
         addTile(4, x1 + 2 * this.tileWidth, y1);
         break;
       case 2:
         addTile(2, x1, y1);
         addTile(1, x1 + this.tileWidth, y1 - this.tileHeight);
         addTile(2, x1 + 2 * this.tileWidth, y1);
         break;
       case 3:
         addTile(4, x1, y1);
         addTile(1, x1 + this.tileWidth, y1 - this.tileHeight);
         addTile(4, x1 + 2 * this.tileWidth, y1);
         break;
       case 4:
         addTile(3, x1, y1);
         addTile(1, x1 + this.tileWidth, y1 - this.tileHeight);
         addTile(3, x1 + 2 * this.tileWidth, y1); } 
     }

     /**
      * Same three-tile layout as addArch, except the middle tile sits lower by tileHeight +
      * tileHeight/3. On the 32 px grid that is 32 + 10 = 42 px, because of integer division.
      */
     final void addDipArch(int t, int x1, int y1) {
       switch (t) {
       case 1:
         addTile(4, x1, y1);
         addTile(2, x1 + this.tileWidth, y1 + this.tileHeight + this.tileHeight / 3);
         addTile(4, x1 + 2 * this.tileWidth, y1);
         break;
       case 2:
         addTile(2, x1, y1);
         addTile(1, x1 + this.tileWidth, y1 + this.tileHeight + this.tileHeight / 3);
         addTile(2, x1 + 2 * this.tileWidth, y1);
         break;
       case 3:
         addTile(4, x1, y1);
         addTile(1, x1 + this.tileWidth, y1 + this.tileHeight + this.tileHeight / 3);
         addTile(4, x1 + 2 * this.tileWidth, y1);
         break;
       case 4:
         addTile(3, x1, y1);
         addTile(1, x1 + this.tileWidth, y1 + this.tileHeight + this.tileHeight / 3);
         addTile(3, x1 + 2 * this.tileWidth, y1); } 
     }

     /**
      * Adds four tiles: ends on y1 at x1 and x1 + 3 tiles, with the two middle tiles raised by
      * tileHeight. tileWidth << 1 is twice the width.
      */
     final void addPeakArch(int t, int x1, int y1) {
       switch (t) {
       case 1:
         addTile(1, x1, y1);
         addTile(2, x1 + this.tileWidth, y1 - this.tileHeight);
         addTile(2, x1 + (this.tileWidth << 1), y1 - this.tileHeight);
         addTile(1, x1 + this.tileWidth * 3, y1);
         break;
       case 2:
         addTile(1, x1, y1);
         addTile(3, x1 + this.tileWidth, y1 - this.tileHeight);
         addTile(3, x1 + (this.tileWidth << 1), y1 - this.tileHeight);
         addTile(1, x1 + this.tileWidth * 3, y1);
         break;
       case 3:
         addTile(2, x1, y1);
         addTile(3, x1 + this.tileWidth, y1 - this.tileHeight);
         addTile(3, x1 + (this.tileWidth << 1), y1 - this.tileHeight);
         addTile(2, x1 + this.tileWidth * 3, y1);
         break;
       case 4:
         addTile(1, x1, y1);
         addTile(4, x1 + this.tileWidth, y1 - this.tileHeight);
         addTile(4, x1 + (this.tileWidth << 1), y1 - this.tileHeight);
         addTile(1, x1 + this.tileWidth * 3, y1); } 
     }

     /**
      * Mirrors addPeakArch, with the two middle tiles lowered by tileHeight instead of raised.
      */
     final void addTroughArch(int t, int x1, int y1) {
       switch (t) {
       case 1:
         addTile(1, x1, y1);
         addTile(2, x1 + this.tileWidth, y1 + this.tileHeight);
         addTile(2, x1 + (this.tileWidth << 1), y1 + this.tileHeight);
         addTile(1, x1 + this.tileWidth * 3, y1);
         break;
       case 2:
         addTile(1, x1, y1);
         addTile(3, x1 + this.tileWidth, y1 + this.tileHeight);
         addTile(3, x1 + (this.tileWidth << 1), y1 + this.tileHeight);
         addTile(1, x1 + this.tileWidth * 3, y1);
         break;
       case 3:
         addTile(2, x1, y1);
         addTile(3, x1 + this.tileWidth, y1 + this.tileHeight);
         addTile(3, x1 + (this.tileWidth << 1), y1 + this.tileHeight);
         addTile(2, x1 + this.tileWidth * 3, y1);
         break;
       case 4:
         addTile(1, x1, y1);
         addTile(4, x1 + this.tileWidth, y1 + this.tileHeight);
         addTile(4, x1 + (this.tileWidth << 1), y1 + this.tileHeight);
         addTile(1, x1 + this.tileWidth * 3, y1); } 
     }

     /**
      * Adds n type-3 tiles, one tileWidth apart, with even positions raised by tileHeight/3. E.g.
      * n 3, x1 0, y1 128 gives (0,118), (32,128), (64,118). An n of 0 or less adds nothing.
      */
     final void addZigzag(int n, int x1, int y1) {
       for (int i = 0; i < n; i++) {
         if (i % 2 == 0)
           addTile(3, x1 + i * this.tileWidth, y1 - this.tileHeight / 3);
         else
           addTile(3, x1 + i * this.tileWidth, y1);
       }
     }

     /**
      * Rises tileHeight/3 per tile up to index n/2, then falls. Trace for n 5, where n/2 + 1 = 3
      * and the step is 10: offsets 0, -10, -20. Index 3 gives (3 % 3 - 1) × 10 = -10, and index 4
      * gives (4 % 3 - 1) × 10 = 0.
      */
     final void addPyramid(int n, int x1, int y1) {
       for (int i = 0; i < n; i++) {
         if (i < n / 2 + 1)
           addTile(3, x1 + i * this.tileWidth, y1 - i * (this.tileHeight / 3));
         else
           addTile(3, x1 + i * this.tileWidth, y1 + (i % (n / 2 + 1) - 1) * (this.tileHeight / 3));
       }
     }

     /**
      * Adds two adjacent tiles at the same height; t 1, 2, 3 and 4 give tile types 1, 2, 4 and 3.
      */
     final void addPair(int t, int x1, int y1)
     {
       switch (t)
       {
       case 1:
         addTile(1, x1, y1);
         addTile(1, x1 + this.tileWidth, y1);
         break;
       case 2:
         addTile(2, x1, y1);
         addTile(2, x1 + this.tileWidth, y1);
         break;
       case 3:
         addTile(4, x1, y1);
         addTile(4, x1 + this.tileWidth, y1);
         break;
       case 4:
         addTile(3, x1, y1);
         addTile(3, x1 + this.tileWidth, y1);
         break; } 
     }

     /**
      * Adds six tiles: t 1 uses type 1, t 2 uses type 3, and any other t adds nothing. The first
      * three climb 10 px per tile, starting 16 px above y1. The next three start 5 px
      * (tileHeight/6) left of x1 + 3 tiles and drop 16 px (tileWidth/2) per tile. E.g. x1 0, y1 96
      * gives (0,80), (32,70), (64,60), then (91,80), (123,96), (155,112).
      */
     final void addStairs(int t, int x1, int y1) {
       switch (t) {
       case 1:
         for (int i = 0; i < 3; i++)
           addTile(1, x1 + i * this.tileWidth, y1 - i * (this.tileHeight / 3) - this.tileHeight / 2);
         for (int i = 0; i < 3; i++)
           addTile(1, x1 + 3 * this.tileWidth + i * this.tileWidth - this.tileHeight / 6, y1 + i * this.tileWidth / 2 - this.tileHeight / 2);
         break;
       case 2:
         for (int i = 0; i < 3; i++)
           addTile(3, x1 + i * this.tileWidth, y1 - i * (this.tileHeight / 3) - this.tileHeight / 2);
         for (int i = 0; i < 3; i++)
           addTile(3, x1 + 3 * this.tileWidth + i * this.tileWidth - this.tileHeight / 6, y1 + i * this.tileWidth / 2 - this.tileHeight / 2);
         break; } 
     }

     /**
      * Lays out a stage by appending shapes at fixed tile columns, with y as multiples of
      * tileHeight (<< 1 doubles it, << 2 quadruples it). It also adds three bonus tiles of random
      * type 11 to 15. The final while rerolls only when variant is 13; otherwise the last bonus
      * keeps the type rolled for the one before. This stage appends 105 rows, within the 130-row
      * limit.
      */
     final void buildLevel2() {
       addArch(1, this.tileWidth * 10 + this.tileWidth / 2, this.tileHeight << 2);

       addDipArch(1, this.tileWidth * 19, this.tileHeight * 3 - this.tileHeight / 3);
       addPair(1, this.tileWidth * 29, (this.tileHeight << 2) - this.tileHeight / 3);

       addArch(1, this.tileWidth * 44, this.tileHeight << 2);

       this.variant = (11 + this.random.nextInt(5));addTile(this.variant,this.tileWidth * 52,this.tileHeight << 2);
       addArch(1, this.tileWidth * 57 + this.tileWidth / 2, this.tileHeight << 2);
       addPyramid(5, this.tileWidth * 72, this.tileHeight << 2);
       addPair(1, this.tileWidth * 82, this.tileHeight * 3);
       addDipArch(1, this.tileWidth * 89, (this.tileHeight << 2) - this.tileHeight / 3);
       addPyramid(5, this.tileWidth * 95 + this.tileWidth / 2, this.tileHeight << 1);
       variant = (11 + this.random.nextInt(5)); addTile(this.variant,this.tileWidth * 102,this.tileHeight << 1);
       addZigzag(8, this.tileWidth * 109, this.tileHeight << 2);
       addArch(1, this.tileWidth * 127, this.tileHeight * 3);
       addPyramid(4, this.tileWidth * 136, this.tileHeight << 1);
       addArch(1, this.tileWidth * 152 + this.tileWidth / 2, this.tileHeight * 3);

       addArch(1, this.tileWidth * 161 + this.tileWidth / 2, this.tileHeight << 1);
       addStairs(1, this.tileWidth * 172, this.tileHeight * 3);
       addStairs(2, this.tileWidth * 183, this.tileHeight * 3);
       addArch(1, this.tileWidth * 194 + this.tileWidth / 2, this.tileHeight * 3);
       addDipArch(2, this.tileWidth * 203 + this.tileWidth / 2, this.tileHeight);
       addArch(1, this.tileWidth * 219, this.tileHeight * 3);
       // the last bonus of a stage is never type 13
       while(variant==13)variant=(11 + this.random.nextInt(5));addTile(this.variant,this.tileWidth * 227,this.tileHeight * 3);
       addZigzag(10, this.tileWidth * 234, this.tileHeight << 1);
       addArch(1, this.tileWidth * 254 + this.tileWidth / 2, this.tileHeight << 2);
       addPyramid(6, this.tileWidth * 263, this.tileHeight * 3);
       addZigzag(10, this.tileWidth * 274, this.tileHeight << 2);
       addPair(3, this.tileWidth * 290 + this.tileWidth / 2, this.tileHeight * 3);
     }

     /**
      * Same scheme as buildLevel2, with three bonus tiles, and the last one again reuses the
      * previous roll unless that roll was 13.
      */
     final void buildLevel3()
     {
       addDipArch(1, this.tileWidth << 3, this.tileHeight << 2);

       addArch(1, this.tileWidth * 17 + this.tileWidth / 2, this.tileHeight * 3);

       addArch(1, this.tileWidth * 28, this.tileHeight << 1);

       // Tile column 41 + 1, so this arch starts at column 42.
       addArch(1, this.tileWidth * 41 + this.tileWidth, this.tileHeight << 2);

       addArch(1, this.tileWidth * 52, this.tileHeight << 2);

       addZigzag(7, this.tileWidth * 75, this.tileHeight * 5);

       addDipArch(1, this.tileWidth * 89, this.tileHeight * 3 + this.tileHeight / 2);
       addArch(1, this.tileWidth * 96 + this.tileHeight / 2, this.tileHeight << 1);
       variant = (11 + this.random.nextInt(5));addTile(this.variant,this.tileWidth * 104,this.tileHeight << 1);
       addZigzag(5, this.tileWidth * 111, this.tileHeight << 2);
       addPair(1, this.tileWidth * 119 + this.tileWidth / 2, this.tileHeight << 2);
       addArch(1, this.tileWidth * 124 + this.tileWidth / 2, this.tileHeight * 3);
       addPair(3, this.tileWidth * 130 + this.tileWidth / 2, this.tileHeight << 2);
       addZigzag(7, this.tileWidth * 148, this.tileHeight * 3);
       addArch(1, this.tileWidth * 161 + this.tileHeight / 2, this.tileHeight << 1);
       addPair(3, this.tileWidth * 168 + this.tileHeight / 2, (this.tileHeight << 1) - this.tileHeight / 2);
       addArch(1, this.tileWidth * 175, this.tileHeight << 2);
       variant = (11 + this.random.nextInt(5));addTile(this.variant,this.tileWidth * 183,this.tileHeight << 1);
       addPair(3, this.tileWidth * 190 + this.tileWidth / 2, this.tileHeight << 2);
       addArch(1, this.tileWidth * 194 + this.tileWidth / 2, this.tileHeight * 3);

       addStairs(1, this.tileWidth * 205, this.tileHeight * 3);
       addDipArch(1, this.tileWidth * 222 + this.tileWidth / 2, this.tileHeight * 3);
       while(variant==13)variant=(11 + this.random.nextInt(5));addTile(this.variant,this.tileWidth * 234,this.tileHeight << 1);
       addArch(1, this.tileWidth * 239, this.tileHeight << 1);
       addDipArch(1, this.tileWidth * 248, this.tileHeight * 3 - this.tileHeight / 3);

       addArch(1, this.tileWidth * 255, this.tileHeight << 2);
       addArch(1, this.tileWidth * 266 + this.tileWidth / 2, this.tileHeight << 1);
       addZigzag(12, this.tileWidth * 273, this.tileHeight << 2);
       addPair(3, this.tileWidth * 290, this.tileHeight * 3);
     }

     /**
      * Three bonus tiles; the last again reuses the previous roll unless that roll was 13.
      */
     final void buildLevel4()
     {
       addDipArch(1, this.tileWidth << 3, this.tileHeight << 2);

       addArch(1, this.tileWidth * 17 + this.tileWidth / 2, this.tileHeight << 1);

       addArch(1, this.tileWidth * 28, this.tileHeight * 3);
       variant = (11 + this.random.nextInt(5));addTile(this.variant,this.tileWidth * 35,this.tileHeight << 2);
       addArch(1, this.tileWidth * 45, this.tileHeight << 2);

       addArch(1, this.tileWidth * 51 + this.tileWidth / 2, this.tileHeight << 2);
       addArch(1, this.tileWidth * 62, this.tileHeight << 2);
       addArch(1, this.tileWidth * 71 + this.tileWidth / 2, this.tileHeight * 5);

       addDipArch(1, this.tileWidth * 80, (this.tileHeight << 2) + this.tileHeight / 3);
       addArch(1, this.tileWidth * 89, (this.tileHeight << 2) + this.tileHeight / 2);
       addArch(1, this.tileWidth * 97, this.tileHeight << 1);
       addArch(1, this.tileWidth * 112 + this.tileHeight / 2, this.tileHeight << 2);
       addPair(1, this.tileWidth * 119 + this.tileWidth / 2, this.tileHeight << 2);
       variant = (11 + this.random.nextInt(5));addTile(this.variant,this.tileWidth * 125,this.tileHeight << 1);
       addArch(1, this.tileWidth * 129 + this.tileWidth / 2, this.tileHeight << 1);
       addPair(3, this.tileWidth * 150 + this.tileWidth / 2, this.tileHeight << 1);
       addPair(4, this.tileWidth * 155 + this.tileWidth / 2, this.tileHeight << 1);
       addArch(1, this.tileWidth * 162 + this.tileHeight / 2, this.tileHeight << 1);
       addZigzag(5, this.tileWidth * 168, this.tileHeight << 1);

       addStairs(2, this.tileWidth * 183, this.tileHeight << 1);
       addArch(1, this.tileWidth * 194 + this.tileWidth / 2, this.tileHeight * 3);
       addStairs(2, this.tileWidth * 205, this.tileHeight * 3);
       addArch(1, this.tileWidth * 219, this.tileHeight * 3);
       addZigzag(7, this.tileWidth * 227, this.tileHeight * 3);
       addArch(1, this.tileWidth * 241 + this.tileWidth / 2, this.tileHeight * 3);
       while(variant==13)variant = (11 + this.random.nextInt(5));addTile(this.variant,this.tileWidth * 247,this.tileHeight << 1);
       addArch(1, this.tileWidth * 266 + this.tileWidth / 2, this.tileHeight << 1);
       addZigzag(9, this.tileWidth * 274, this.tileHeight << 2);

     }

     /**
      * Four bonus tiles. Uses only the t 2 forms of addArch and addDipArch, so every arch here is
      * made of tile types 2, 1, 2.
      */
     final void buildLevel5() {
       addArch(2, this.tileWidth * 17, this.tileHeight * 3);
       addStairs(2, this.tileWidth * 29, this.tileHeight << 1);
       variant = (11 + this.random.nextInt(5));
       addTile(this.variant,this.tileWidth * 39,this.tileHeight << 2);

       addArch(2, this.tileWidth * 43, this.tileHeight << 2);
       addArch(2, this.tileWidth * 52 + this.tileWidth / 2, this.tileHeight << 2);
       addArch(2, this.tileWidth * 62 + this.tileWidth / 2, this.tileHeight * 3);
       addStairs(2, this.tileWidth * 71, this.tileHeight << 1);
       addDipArch(2, this.tileWidth * 90, this.tileHeight * 3);
       variant = (11 + this.random.nextInt(5));
       addTile(this.variant,this.tileWidth * 98,this.tileHeight << 1);

       addDipArch(2, this.tileWidth * 106 - this.tileWidth / 2, this.tileHeight * 3);
       addArch(2, this.tileWidth * 112 + this.tileWidth / 2, this.tileHeight << 2);
       // Two loose tiles form a small step: a type 4 at y 106 and, one column on, a type 2 at y 80
       // on the 32 px grid.
       addTile(4, this.tileWidth * 120, this.tileHeight * 3 + this.tileHeight / 3);
       addTile(2, this.tileWidth * 121, (this.tileHeight << 1) + this.tileHeight / 2);
       addDipArch(2, this.tileWidth * 123, this.tileHeight);
       // tileWidth << 7 is 128 tiles, so x = 4096 + 16 = 4112 px.
       addArch(2, (this.tileWidth << 7) + this.tileWidth / 2, this.tileHeight * 3);
       addZigzag(7, this.tileWidth * 148, this.tileHeight << 2);

       addArch(2, this.tileWidth * 162 + this.tileWidth / 2, this.tileHeight << 1);
       addZigzag(4, this.tileWidth * 169, this.tileHeight << 1);
       variant = (11 + this.random.nextInt(5));
       addTile(this.variant,this.tileWidth * 179,this.tileHeight * 3 + this.tileHeight / 2);
       addStairs(2, this.tileWidth * 182, this.tileHeight << 1);
       // The same loose two-tile step as before, at tile columns 193 and 194.
       addTile(4, this.tileWidth * 193, this.tileHeight * 3 + this.tileHeight / 3);
       addTile(2, this.tileWidth * 194, (this.tileHeight << 1) + this.tileWidth / 2);
       addDipArch(2, this.tileWidth * 196, this.tileHeight << 1);
       addStairs(2, this.tileWidth * 204, this.tileHeight * 3);
       addArch(2, this.tileWidth * 223, this.tileHeight * 3);
       addZigzag(4, this.tileWidth * 230, this.tileHeight * 3);
       while(variant==13)variant = (11 + this.random.nextInt(5));
       addTile(this.variant,this.tileWidth * 240,this.tileHeight * 3);

       addStairs(1, this.tileWidth * 246, this.tileHeight << 1);
       addArch(2, this.tileWidth * 267 + this.tileWidth / 2, this.tileHeight << 1);
       addZigzag(7, this.tileWidth * 273, this.tileHeight << 2);
       addZigzag(4, this.tileWidth * 287, this.tileHeight * 3);
     }

     /**
      * Four bonus tiles, plus one loose type 2 tile placed between the shapes.
      */
     final void buildLevel6() {
       addArch(1, this.tileWidth * 7, this.tileHeight << 1);

       addDipArch(1, this.tileWidth * 13, this.tileHeight << 2);
       variant = (11 + this.random.nextInt(5));
       addTile(this.variant,this.tileWidth * 21,this.tileHeight << 2);
       addZigzag(5, this.tileWidth * 29, this.tileHeight << 1);
       addDipArch(1, this.tileWidth * 39 + this.tileWidth / 2, this.tileHeight * 3);
       addArch(1, this.tileWidth * 49 + this.tileWidth / 2, this.tileHeight << 2);
       addArch(1, this.tileWidth * 63 + this.tileWidth / 2, this.tileHeight * 3);
       addDipArch(1, this.tileWidth * 70, this.tileHeight << 1);
       addTile(2, this.tileWidth * 75 + this.tileWidth / 2, this.tileHeight << 2);
       addArch(1, this.tileWidth * 88, this.tileHeight * 3);
       addArch(1, this.tileWidth * 94 + this.tileWidth / 2, this.tileHeight);
       variant = (11 + this.random.nextInt(5));
       addTile(this.variant,this.tileWidth * 104,this.tileHeight << 1);
       addArch(1, this.tileWidth * 108 + this.tileWidth / 2, this.tileHeight * 3);
       addStairs(2, this.tileWidth * 121, this.tileHeight * 3);
       addArch(1, this.tileWidth * 133 + this.tileWidth / 2, this.tileHeight * 3);
       addArch(1, this.tileWidth * 146 + this.tileWidth / 2, this.tileHeight);
       addArch(1, this.tileWidth * 149, this.tileHeight << 2);
       addArch(1, this.tileWidth * 152 + this.tileWidth / 2, this.tileHeight);
       variant = (11 + this.random.nextInt(5));
       addTile(this.variant,this.tileWidth * 160,this.tileHeight << 1);
       addZigzag(4, this.tileWidth * 166 + this.tileWidth / 2, this.tileHeight << 2);
       addArch(1, this.tileWidth * 182 + this.tileWidth / 2, this.tileHeight << 1);
       addArch(1, this.tileWidth * 190 + this.tileWidth / 2, this.tileHeight);
       addZigzag(7, this.tileWidth * 204, this.tileHeight * 5);
       addArch(1, this.tileWidth * 218 + this.tileWidth / 2, this.tileHeight << 2);
       addZigzag(4, this.tileWidth * 230, this.tileHeight << 1);
       addStairs(1, this.tileWidth * 240, this.tileHeight << 1);
       while(variant==13)variant = (11 + this.random.nextInt(5));
       addTile(this.variant,this.tileWidth * 250,this.tileHeight * 3);

       // tileWidth << 8 is 256 tiles, so x = 8192 + 16 = 8208 px.
       addArch(1, (this.tileWidth << 8) + this.tileWidth / 2, this.tileHeight << 1);
       addArch(1, this.tileWidth * 267, this.tileHeight << 1);
       addArch(1, this.tileWidth * 273 + this.tileWidth / 2, this.tileHeight);
       addArch(1, this.tileWidth * 276 + this.tileWidth / 2, this.tileHeight << 2);
       addArch(1, this.tileWidth * 279 + this.tileWidth / 2, this.tileHeight);
       addDipArch(1, this.tileWidth * 286 + this.tileWidth / 2, this.tileHeight * 3);
     }

    /**
     * Three bonus tiles; the last again reuses the previous roll unless that roll was 13.
     */
    final void buildLevel8() {
      addStairs(1, this.tileWidth * 15, this.tileHeight * 3);
      addArch(1, this.tileWidth * 30, this.tileHeight << 1);

      variant = (11 + this.random.nextInt(5));
      addTile(this.variant,this.tileWidth * 46,this.tileHeight * 3);

      addArch(1, this.tileWidth * 52, this.tileHeight * 3);
      addZigzag(5, this.tileWidth * 65, this.tileHeight << 1);
      addArch(1, this.tileWidth * 73 + this.tileWidth / 2, this.tileHeight * 3);
      addArch(1, this.tileWidth * 85 + this.tileWidth / 2, this.tileHeight * 5);
      addArch(1, this.tileWidth * 95 + this.tileWidth / 2, this.tileHeight * 3);
      addArch(1, this.tileWidth * 104 + this.tileWidth / 2, this.tileHeight * 3);
      variant = (11 + this.random.nextInt(5));
      addTile(this.variant,this.tileWidth * 125,this.tileHeight * 3);

      addZigzag(5, this.tileWidth * 130, this.tileHeight * 3);

      addZigzag(5, this.tileWidth * 148, this.tileHeight << 2);
      addArch(1, this.tileWidth * 160 + this.tileWidth / 2, this.tileHeight << 1);
      while(variant==13)variant = (11 + this.random.nextInt(5));
      addTile(this.variant,this.tileWidth * 171,this.tileHeight * 3);

      addZigzag(5, this.tileWidth * 184, this.tileHeight);
      addStairs(1, this.tileWidth * 199, this.tileHeight);
      addArch(1, this.tileWidth * 209 + this.tileWidth / 2, this.tileHeight << 1);
      addArch(1, this.tileWidth * 231 + this.tileWidth / 2, this.tileHeight << 1);
      addStairs(1, this.tileWidth * 239, this.tileHeight);
      addZigzag(7, this.tileWidth * 251, this.tileHeight << 2);
      addZigzag(5, this.tileWidth * 263, this.tileHeight * 3);

      addDipArch(1, this.tileWidth * 279 + this.tileWidth / 2, this.tileHeight << 2);
      addArch(1, this.tileWidth * 284 + this.tileWidth / 2, this.tileHeight * 3);
      addArch(1, this.tileWidth * 288 + this.tileWidth / 2, this.tileHeight);
    }

     /**
      * Four bonus tiles, some placed at half-tile heights such as tileHeight + tileHeight/2.
      */
     final void buildLevel9()
     {
       addZigzag(5, this.tileWidth * 14, this.tileHeight << 1);

       addArch(1, this.tileWidth * 30, this.tileHeight << 1);

       addArch(1, this.tileWidth * 43, this.tileHeight << 1);
       addStairs(2, this.tileWidth * 52, this.tileHeight << 1);
       variant = (11 + this.random.nextInt(5));
       addTile(this.variant,this.tileWidth * 61 + this.tileWidth / 2,this.tileHeight << 2);

       addZigzag(5, this.tileWidth * 66, this.tileHeight * 3);

       addArch(1, this.tileWidth * 83, this.tileHeight << 2);
       addZigzag(5, this.tileWidth * 90, this.tileHeight * 5);
       variant = (11 + this.random.nextInt(5));
       addTile(this.variant,this.tileWidth * 98 + this.tileWidth / 2,(this.tileHeight << 1) + this.tileHeight / 2);

       addDipArch(1, this.tileWidth * 104, this.tileHeight << 2);
       addZigzag(7, this.tileWidth * 113, this.tileHeight * 3);

       addStairs(2, this.tileWidth * 126, this.tileHeight << 1);
       addArch(1, this.tileWidth * 152 + this.tileWidth / 2, this.tileHeight * 3);

       addStairs(2, this.tileWidth * 160 + this.tileWidth / 2, this.tileHeight * 3);
       addZigzag(5, this.tileWidth * 174, this.tileHeight << 2);
       variant = (11 + this.random.nextInt(5));
       addTile(this.variant,this.tileWidth * 185 + this.tileWidth / 2,this.tileHeight + this.tileHeight / 2);

       addArch(1, this.tileWidth * 195 + this.tileWidth / 2, this.tileHeight << 2);
       addZigzag(5, this.tileWidth * 205, this.tileHeight << 2);
       addArch(1, this.tileWidth * 218 + this.tileWidth / 2, this.tileHeight << 2);
       while(variant==13)variant = (11 + this.random.nextInt(5));
       addTile(this.variant,this.tileWidth * 226,this.tileHeight << 2);

       addZigzag(5, this.tileWidth * 232, this.tileHeight << 1);
       addDipArch(1, this.tileWidth * 243, this.tileHeight * 3);

       addZigzag(7, this.tileWidth * 254, this.tileHeight << 1);
       addArch(1, this.tileWidth * 268 + this.tileWidth / 2, this.tileHeight * 3);
       addDipArch(1, this.tileWidth * 278 + this.tileWidth / 2, this.tileHeight << 2);
     }

     /**
      * Four bonus tiles. Several arches and zigzags share a tile column at very different heights,
      * stacking one shape above another.
      */
     final void buildLevel10() {
       addZigzag(5, this.tileWidth * 5, this.tileHeight << 2);
       addArch(1, this.tileWidth * 14 + this.tileWidth / 2, this.tileHeight << 1);
       addZigzag(6, this.tileWidth * 39, this.tileHeight << 2);
       variant = (11 + this.random.nextInt(5));
       // This bonus sits at y = tileHeight/2 = 16 px.
       addTile(this.variant,this.tileWidth * 62,this.tileHeight / 2);

       addArch(1, this.tileWidth * 67, this.tileHeight * 3);
       addZigzag(5, this.tileWidth * 88, this.tileHeight * 5);
       variant = (11 + this.random.nextInt(5));
       addTile(this.variant,this.tileWidth * 96 + this.tileWidth / 2,this.tileHeight * 3);

       addZigzag(7, this.tileWidth * 103, this.tileHeight << 1);
       addZigzag(7, this.tileWidth * 126, this.tileHeight * 3);

       addArch(1, this.tileWidth * 135, this.tileHeight);
       // The arch and the zigzag both start at column 146, at y 16 and y 160, one above the other.
       addArch(1, this.tileWidth * 146, this.tileHeight / 2);
       addZigzag(5, this.tileWidth * 146, this.tileHeight * 5);
       addStairs(2, this.tileWidth * 161, this.tileHeight << 1);
       addZigzag(4, this.tileWidth * 174, this.tileHeight << 2);
       addArch(1, this.tileWidth * 187, this.tileHeight);
       addZigzag(5, this.tileWidth * 188, this.tileHeight * 5);
       variant = (11 + this.random.nextInt(5));
       addTile(this.variant,this.tileWidth * 196,this.tileHeight * 3);

       addArch(1, this.tileWidth * 200 + this.tileWidth / 2, this.tileHeight << 1);
       addZigzag(5, this.tileWidth * 206, this.tileHeight * 5);
       addArch(1, this.tileWidth * 206 + this.tileWidth / 2, this.tileHeight);
       addArch(1, this.tileWidth * 213 + this.tileWidth / 2, this.tileHeight << 1);
       addArch(1, this.tileWidth * 233 + this.tileWidth / 2, this.tileHeight << 1);
       while(variant==13)variant = (11 + this.random.nextInt(5));
       addTile(this.variant,this.tileWidth * 239 + this.tileWidth / 2,this.tileHeight << 2);
       addStairs(2, this.tileWidth * 245, this.tileHeight << 1);
       addArch(1, this.tileWidth * 253 + this.tileWidth / 2, this.tileHeight << 2);
       addZigzag(5, this.tileWidth * 260, this.tileHeight << 2);
       addArch(1, this.tileWidth * 277, this.tileHeight << 1);

       addStairs(2, this.tileWidth * 284, this.tileHeight << 1);
     }

     /**
      * Peeks without advancing: reads column 1, the x value, of the row at the cursor.
      */
     final void updateNextX()
     {
       if (this.tileIndex < this.tileCount)
         this.nextX = this.tiles[this.tileIndex][1];
       else
         this.nextX = -1;
     }

     /**
      * Returns the stored row itself, not a copy, so writing into it changes the tile. Returns
      * null once the cursor reaches tileCount.
      */
     final int[] nextTile()
     {
       if (hasNextTile())
       {
         this.tileIndex += 1;
         return this.tiles[(this.tileIndex - 1)];
       }
       return null;
     }

     /**
      * Also returns false when tiles is null.
      */
     final boolean hasNextTile() {
       if (this.tiles != null)
       {
         if (this.tileIndex < this.tileCount) {
           return true;
         }
         return false;
       }

       return false;
     }

     /**
      * Writes at the shared cursor. Called after reading has started, it overwrites the row at
      * tileIndex rather than appending after the last row, while tileCount still grows.
      */
     final void addTile(int t, int x1, int y1) {
       this.tiles[this.tileIndex][0] = t;
       this.tiles[this.tileIndex][1] = x1;
       this.tiles[this.tileIndex][2] = y1;
       this.tileIndex += 1;
       this.tileCount += 1;
     }
   }
