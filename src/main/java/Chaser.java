/*
 * A white 3x3 marker that homes in on a Walker's screen position by a fixed step each time it is
 * painted. paint first calls moveStep, then draws the marker centred on the new position. moveStep
 * refreshes the target point from the walker while one is set, snaps exactly onto it once within
 * one step, and otherwise moves speed pixels along the straight line toward it.
 */
import javax.microedition.lcdui.Graphics;

public class Chaser  {
  int x;
  int y;
  int kind;
  Walker target;
  int state;
  int speed;
  int count;
  int targetX;
  int targetY;
  boolean arrived;



  // 构造函数
  public Chaser(int aX, int aY, int aKind, Walker aTarget) {
    x = aX;
    y = aY;
    
    targetX = aTarget.screenX;
    targetY = aTarget.screenY;

    kind = aKind;
    target = aTarget;
    
    // 初始化信息
    initState();
  }


    ///////////////////////////////////////////////
    //        1. 跟踪信息初始化                   //
    ///////////////////////////////////////////////
    private void initState() {
        // 根据类型设置状态和移动速度
        switch (kind) {
            case 0:
                state = 1;
                speed = 50;
                count = 0;
                break;
        }  
    }

   ///////////////////////////////////////////////
   //        2. 跟踪实例                         //
   ///////////////////////////////////////////////

  // 跟踪实例，追踪目标
  public void paint(Graphics g) {
    // 开启移动
    moveStep();
    g.setColor(0xffffff);
    g.fillRect(x - 1, y - 1, 3, 3);
  }


  // 计算下一个移动位置
   public void moveStep() {
        // 获取目标点
        if (target != null) {
            targetX = target.screenX;
            targetY = target.screenY;
        }

        // 判断是否到达目的地
        int dist2 = (x-targetX) * (x-targetX) + (y-targetY) * (y-targetY);
     
        // 已经到达
        if (dist2 <= speed * speed) {
            x = targetX;
            y = targetY;
            this.arrived = true;
        } else {
            // 追踪目标，朝目标方向移动speed的距离
           x += (int)(1000 * (targetX - x) * speed / Math.sqrt(dist2))/1000;
           y += (int)(1000 * (targetY - y) * speed / Math.sqrt(dist2))/1000;   
        } 
    } 
}
