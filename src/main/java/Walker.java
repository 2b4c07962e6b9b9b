import javax.microedition.lcdui.Graphics;

public class Walker extends LayoutBox
{
static final int DIR_DOWN = 0;
static final int DIR_LEFT = 1;
static final int DIR_UP = 2;
static final int DIR_RIGHT = 3;
int lvl;
int smax;
int snow;
int dir;

long MOST_Hp;
long now_Hp;

int stop; //生命值耗尽时置为1

int gold;
int money;
int upc;

boolean dizzy;
long diz_t;
boolean fire;
long fire_t;
long Energy;
boolean over;
boolean escape;
Widget cw1;
int turnDelay; //转弯后的冷却帧数, 期间不会再次触发转弯

int s = 0;

int frame;
int total_fire_t; //fire状态下每次扣除的生命值
int[] firePos = new int[4]; //fire效果中两个点的坐标
int i = 999;

Walker(int x, int y, int level, int direction)
{
    // right and bottom are world pixels, width and height are screen pixels, and left and top are
    // the cell. The start is centred across the direction of travel and on the cell edge along it.
    // For example, UP at cell (2,3) with 16-pixel cells gives right 40, bottom 48.
    this.right = x * GameData.cellWidth + ((direction == DIR_UP || direction == DIR_DOWN) ? GameData.cellWidth / 2 : 0);
    this.bottom = y * GameData.cellHeight + ((direction == DIR_RIGHT || direction == DIR_LEFT) ? GameData.cellHeight / 2 : 0);
    this.width = this.right + GameData.offsetX;
    this.height = this.bottom + GameData.offsetY;
    this.left = x;
    this.top = y;
    this.lvl = level;
    this.dir = direction;
    setLevel(level);
    this.snow = this.smax;
    this.stop = 0;
    this.dizzy = false;
    this.fire = false;
    this.over = false;
}

//更新敌人的位置
public void update()
{
    if(dizzy)
    {
        diz_t -= GameData.frameTime;
        if(diz_t <= 0) dizzy = false; //取消减速状态
        // Halving a speed of 1 would give 0, so the speed becomes s, which paint toggles between 0
        // and 1.
        if(smax == 1) this.snow = s;
        else this.snow = smax / 2;
    }
    else this.snow = smax;
    
    // Frames in which a slowed walker stands still (snow 0) do not count down the delay.
    if(turnDelay > 0 && this.snow > 0)
    {
        turnDelay--;
    }
    
    //更新位置
    int xt = this.right % GameData.cellWidth;
    int yt = this.bottom % GameData.cellHeight;
    this.left = this.right / GameData.cellWidth;
    this.top = this.bottom / GameData.cellHeight;

    //移动并检查是否到达格子中心
    switch(dir)
    {
        case DIR_UP:
            // Pin the cross coordinate to the cell centre so the walker stays on the path line
            // after turning.
            this.right = this.left * GameData.cellWidth + GameData.cellWidth / 2;
            this.bottom -= this.snow;
            // over is set when the in-cell offset is within snow of the centre, meaning the centre
            // is crossed this frame. With 16-pixel cells and snow 2, that is offsets 6 to 10.
            // turnDelay stops the same centre from triggering again.
            if(!(yt < GameData.cellHeight / 2 - this.snow || yt > GameData.cellHeight / 2 + this.snow) && turnDelay == 0)
                over = true;
            break;
        case DIR_LEFT:
            this.bottom = this.top * GameData.cellHeight + GameData.cellHeight / 2;
            this.right -= this.snow;
            if(!(xt < GameData.cellWidth / 2 - this.snow || xt > GameData.cellWidth / 2 + this.snow) && turnDelay == 0)
                over = true;
            break;
        case DIR_DOWN:
            this.right = this.left * GameData.cellWidth + GameData.cellWidth / 2;
            this.bottom += this.snow;
            if(!(yt < GameData.cellHeight / 2 - this.snow || yt > GameData.cellHeight / 2 + this.snow) && turnDelay == 0)
                over = true;
            break;
        case DIR_RIGHT:
            this.bottom = this.top * GameData.cellHeight + GameData.cellHeight / 2;
            this.right += this.snow;
            if(!(xt < GameData.cellWidth / 2 - this.snow || xt > GameData.cellWidth / 2 + this.snow) && turnDelay == 0)
                over = true;
            break;
    }
}

//更新敌人类型
public void setLevel(int level)
{
    cw1 = new Widget();
    cw1.setRenderer(GameData.enemySprites[level]);
    cw1.setItem(2 * this.dir);
    this.smax = GameData.enemySpeed[level];
    this.MOST_Hp = GameData.enemyHp[level];
    // Skill 1 lowers starting HP by 3% per level, so level 4 gives 88%. MOST_Hp stays full, so the
    // bar starts short.
    this.now_Hp = this.MOST_Hp * (GameData.selectedSkill == 1 ? (100 - 3 * GameData.skillLevel[1]): 100) / 100;
    this.gold = GameData.enemyGold[level];
    this.money = GameData.enemyReward[level];
    this.upc = GameData.enemyReward[level] * (GameData.selectedSkill == 3 ? (100 + (GameData.skillLevel[3] + 1) / 2 * 5) : 100) / 100;
}

//根据地图上的转向标记选择方向
public int chooseDirection(int x, int y, int currentDir, boolean start)
{
    // Codes: 1 is plain path, 3 to 6 are fixed turns, 7 to 16 are choices, and 18 is the exit.
    // Other values keep the direction.
    if(GameData.pathMap[y][x] == 1) return currentDir;      //该处无转向标记, 维持原来的方向
    
    //继续处理转向标记
    switch(GameData.pathMap[y][x])
    {
        case 3:          //转向DOWN
            currentDir = 0;
            break;
        case 4:          //转向LEFT
            currentDir = 1;
            break;
        case 5:          //转向UP
            currentDir = 2;
            break;
        case 6:          //转向RIGHT
            currentDir = 3;
            break;
        case 7:          //转向UP或DOWN
            currentDir = pickDirection(DIR_UP, DIR_DOWN, start);
            break;
        case 8:          //转向LEFT或RIGHT
            currentDir = pickDirection(DIR_LEFT, DIR_RIGHT, start);
            break;
        case 9:          //转向UP或RIGHT
            currentDir = pickDirection(DIR_UP, DIR_RIGHT, start);
            break;
        case 10:         //转向DOWN或RIGHT
            currentDir = pickDirection(DIR_DOWN, DIR_RIGHT, start);
            break;
        case 11:         //转向LEFT或DOWN
            currentDir = pickDirection(DIR_LEFT, DIR_DOWN, start);
            break;
        case 12:         //转向LEFT或UP
            currentDir = pickDirection(DIR_LEFT, DIR_UP, start);
            break;
        case 13: //转向UP或LEFT或RIGHT
            currentDir = pickDirectionThree(DIR_UP, DIR_LEFT, DIR_RIGHT, start);
            break;
        case 14: //转向UP或DOWN或RIGHT
            currentDir = pickDirectionThree(DIR_UP, DIR_DOWN, DIR_RIGHT, start);
            break;
        case 15: //转向DOWN或LEFT或RIGHT
            currentDir = pickDirectionThree(DIR_DOWN, DIR_LEFT, DIR_RIGHT, start);
            break;
        case 16: //转向UP或LEFT或DOWN
            currentDir = pickDirectionThree(DIR_UP, DIR_LEFT, DIR_DOWN, start);
            break;
    }
    
    //检查是否在终点
    if(GameData.pathMap[y][x] == 18)
    {
        this.escape = true;
    }
    return currentDir;
}

//用于处理转弯方向
private int pickDirection(int dir1, int dir2, boolean start){
    // When start is true, the first option is always taken and no random number is used, so
    // path-length estimates repeat.
    if(start) return dir1;
    switch(Math.abs(GameData.random.nextInt()) % 2){
        case 0: return dir1;
        case 1: return dir2;
    }
    return 0;
}

//处理可能有三个转弯方向的情形
private int pickDirectionThree(int dir1, int dir2, int dir3, boolean start){
    if(start) return dir1;
    switch(Math.abs(GameData.random.nextInt()) % 3){
        case 0: return dir1;
        case 1: return dir2;
        case 2: return dir3;
    }
    return 0;
}

//绘制并更新敌人
public void paint(Graphics g)
{
    //绘制敌人
    this.width = this.right + GameData.offsetX;
    this.height = this.bottom + GameData.offsetY;
    cw1.paintAt(g, this.width, this.height, false, false);
    
    if(!GameData.paused)
    {
        // 处于fire状态时绘制效果并持续扣血
        if(fire)
        {
            // 表示第几帧
            frame++;
            g.setColor(0x9c21);
            
            // The effect cycles over six frames. Frame 1 picks two points near the enemy top,
            // offset by -4 to 4, and later frames reuse them.
            switch(frame)
        	{
        	    case 1:
            	    firePos[0] = this.width + GameData.random.nextInt() % 5;
            	    firePos[1] = this.height - GameData.enemyHeight[lvl] + GameData.random.nextInt() % 5;
            	    firePos[2] = this.width + GameData.random.nextInt() % 5;
            	    firePos[3] = this.height - GameData.enemyHeight[lvl] + GameData.random.nextInt() % 5;
            	    g.fillRoundRect(firePos[0], firePos[1], 3, 3, 2, 2);
            	    g.fillRoundRect(firePos[2], firePos[3], 5, 5, 3, 3);
            	    break;
            	    
        	    case 2:
            	    g.fillRoundRect(firePos[0], firePos[1], 3, 3, 2, 2);
            	    g.fillRoundRect(firePos[2], firePos[3], 5, 5, 3, 3);
            	    break;
            	    
        	    case 3:
        	    case 4:
            	    g.fillRoundRect(firePos[0], firePos[1] - 2, 5, 5, 3, 3);
            	    break;
            	    
        	    case 5:
            	    g.fillRoundRect(firePos[2], firePos[3] + 5, 3, 3, 2, 2);
            	    break;
            	    
        	    case 6:
            	    g.fillRoundRect(firePos[2], firePos[3] + 5, 3, 3, 2, 2);
            	    this.frame = 0;
            	    break;
        	}
            
            //减少fire剩余时间
            fire_t -= GameData.frameTime;
            
            //每累计到500扣一次生命值
            Energy += GameData.frameTime;
            // Burn removes total_fire_t HP each time 500 of frame time accumulates; at frameTime
            // 100, that is every 5 frames.
            if(Energy >= 500)
            {
                now_Hp -= total_fire_t;
                Energy = 0;
            }
            
            //fire状态结束
            if(fire_t <= 0)
            {
                fire = false;
                frame = 0;
                Energy = 0;
            }
        }
        
        //绘制敌人的生命值
        if(now_Hp > 0)
        {
            g.setColor(0xB834);
            // The bar is 20 pixels scaled by the HP fraction, so 30 of 120 HP gives 5 pixels. It
            // is drawn only while HP is positive, which keeps the width non-negative.
            g.fillRect(this.width - 10, this.height + 3, (int)(20 * now_Hp / MOST_Hp), 3);
        }
        
        //绘制生命条边框
        g.setColor(0x000000);
        g.drawRect(this.width - 10, this.height + 3, 20, 3);
        
        //行动到路径拐点时重新选择方向
        if(over)
        {
            over = false;
            // Three frames of movement are enough to leave the centre band before over can be set again.
            turnDelay = 3;
            dir = chooseDirection(this.left, this.top, dir, false);
            if(cw1.getItem() != 2 * dir) cw1.setItem(2 * dir);
        }
        
        //信息更新
        update();

        //减速时隔帧更新动画
        if(dizzy){
            // While slowed, every other frame returns early, skipping the animation step and the
            // HP-exhausted check.
            if(s > 0){
                s--;
                return;
            }
            s = 1;
        }
        
        cw1.updatePressed();

        //生命值耗尽
        if(now_Hp <= 0) 
            stop = 1;
    }
}

// 计算剩余路程的相对长度
public int computePathLength(){
    // Counts cells from the current cell to a code-18 cell, using the first option at every
    // choice. The map from here must reach 18 for the loop to end.
    this.i = 0;
    int x1 = this.left;
    int y1 = this.top;
    int dir1 = this.dir;
    
    while(GameData.pathMap[y1][x1] != 18)
    {
        if(GameData.pathMap[y1][x1] != 1)
        {
            dir1 = chooseDirection(x1, y1, dir1, true); // 获取下一个方向
        }
        switch(dir1)
        {
            case 0:
                y1++;
                break;
            case 1:
                x1--;
                break;
            case 2:
                y1--;
                break;
            case 3:
                x1++;
                break;
        }
        
        this.i++;
    }
    
    return this.i;
}

}
