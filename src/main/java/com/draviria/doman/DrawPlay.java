/*
 * Keeps an off-screen ARGB bitmap of the given size with a Canvas over it. The drawing methods
 * paint a background, centred text, fitted pictures and randomly scattered dots or icons into it,
 * and DrawToCanvas copies the result onto a target canvas. Text and dot sizes are multiplied by
 * PlayCourseActivity.density and zoom, so those values must be set before construction. The black
 * paint is shared, and DrawText changes its colour and size on every call.
 */
package com.draviria.doman;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import g.Var;

import java.util.Random;

public  class DrawPlay
{
        Bitmap memBm,backGround;
        Canvas can;
        public Paint white=new Paint();
        public Paint black=new Paint();
        public Paint red=new Paint();
        Random random = new Random(System.currentTimeMillis()); 
        int dotSize=4;
        public DrawPlay(int w,int h)
        {
                memBm = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                backGround=BitmapFactory.decodeResource(Var.appContext.getResources(), R.drawable.test_back);
                can = new Canvas(memBm);
                white.setColor(Color.WHITE);
                black.setTextAlign(Paint.Align.CENTER);
                black.setColor(Color.BLACK);
                black.setAntiAlias(true);
                black.setTextSize(6 * PlayCourseActivity.density * PlayCourseActivity.zoom);
                red.setColor(0xFFFF4028);
                red.setAntiAlias(true);
                // The product is converted back to int; with density 2 and zoom 1.5 the 4-unit dot
                // becomes 12 pixels.
                dotSize*=PlayCourseActivity.density*PlayCourseActivity.zoom;
                this.clear();
        }
        public void clear()
        {
                can.drawRect(0, 0, can.getWidth(), can.getHeight(), white);
        }
        public void DrawBack()
        {
                can.drawBitmap(backGround, null, new Rect(0,0,can.getWidth(),can.getHeight()), null);
        }
        public void DrawLine()
        {
        }
        
        public void DrawText(String txt,int startX,int startY,int color,int size)
        {
                black.setColor(color);
                black.setTextSize(size*PlayCourseActivity.density * PlayCourseActivity.zoom);
                black.setTextAlign(Paint.Align.CENTER);
                Paint.FontMetrics fontMetrics=black.getFontMetrics();
                float fontHeight=fontMetrics.bottom-fontMetrics.top;
                // Centres the text vertically on startY, while the CENTER alignment centres it on
                // startX. Example: top -20 and bottom 5 give a height of 25 and a baseline at
                // startY + 12.5 - 5 = startY + 7.5.
                float textBaseY = startY + fontHeight / 2 - fontMetrics.bottom;
                can.drawText(txt,startX,textBaseY, black);
        }
        
        public void DrawText(String txt,int startX,int startY)
        {
                this.DrawText(txt,startX,startY,Color.BLACK,6);
        }
       
        void DrawPic(Bitmap bmp,int startX,int startY,int w,int h)
        {
                if(bmp==null)
                {
                        // A missing bitmap is replaced by an error message centred in its box.
                        DrawText("图片打开失败!",w/2+startX,h/2+startY);
                }
                else
                {
                        float scale=(float)bmp.getWidth()/bmp.getHeight();
                        int x=startX,y=startY,width,height;
                        // Fits the bitmap inside the w-by-h box at its own aspect ratio and
                        // centres it along the other axis. Example: a 200x100 bitmap (scale 2) in
                        // a 300x200 box fails 300 > 400, so it is drawn 300 wide and 150 high,
                        // with y moved down by 25.
                        if(w>h*scale)
                        {
                                height=h;
                                width=(int)(h*scale);
                                x+=(w-width)/2;
                        }
                        else
                        {
                                width=w;
                                height=(int)(w/scale);
                                y+=(h-height)/2;
                        }
                        RectF rectF = new RectF(x,y, x+width,y+ height);
                        can.drawBitmap(bmp, null, rectF, red);
                }
        }
        /**
         * Spreads number items over a grid of ceil(sqrt(number)) columns and as many rows as
         * needed, each item at a random offset inside its cell. A null bmp draws red dots;
         * otherwise the bitmap is drawn at a random rotation. Example: 5 items give 3 columns and
         * 2 rows; with w 300 and dotSize 8 the side margin is (300-16)/2/3 = 47 and each cell is
         * (300-94)/3 = 68 wide.
         */
        public void RandomDraw(Bitmap bmp,int number,int startX,int startY,int w,int h)
        {
                if(number<1) return;
                int wNum=(int)Math.ceil(Math.sqrt(number));
                int hNum=(int)Math.ceil((double)number/wNum);
                int picWidth=dotSize;
                int picHeight=dotSize;
                int posX=(w-picWidth*2)/2/wNum;
                int posY=(h-picHeight*2)/2/hNum;
                int posW=posX*2;
                int posH=posY*2;
                int wSize = (w - posW) / wNum;
                int hSize = (h - posH) / hNum;
                int dx=0,dy=0,j=posX+startX,k=posY+startY;
                for(int i=0;i<number;i++)
                {
                        if(i>0&&i%wNum==0)
                        { 
                                j = posX+startX;
                                k+=hSize;
                        }
                        dx=0;dy=0;
                        // nextInt needs a positive bound, so the jitter is applied only when the
                        // cell is larger than the dot; otherwise the dot sits at the cell's
                        // corner.
                        if(wSize>picWidth)
                                dx=random.nextInt(wSize - picWidth);
                        if(hSize>picHeight)
                                dy=random.nextInt(hSize-picHeight);
                        RectF rectF = new RectF(j+dx,k+dy, j+dx+picWidth,k+dy+ picHeight); // 确定绘制的区域
                        if(bmp==null)
                                can.drawOval(rectF, red);
                        else{
                                // save and restore confine the rotation to this one bitmap, so
                                // later items are not rotated with it.
                                can.save();
                                can.rotate(random.nextInt(360), rectF.centerX(),rectF.centerY());
                                can.drawBitmap(bmp, null, rectF, null);
                                can.restore();
                        }
                        j+=wSize;
                }
        }
        
        public void DrawToCanvas(Canvas c)
        {
                // Copies the finished off-screen image to the top-left corner of the target
                // canvas.
                c.drawBitmap(memBm, 0, 0, null);
        }
}
