import javax.microedition.lcdui.Graphics;

public class Walker extends LayoutBox
{
static final int DIR_DOWN = 0;
static final int DIR_LEFT = 1;
static final int DIR_UP = 2;
static final int DIR_RIGHT = 3;
int lvl;
int maxSpeed;
int speed;
int dir;

long maxHp;
long hp;

int status; //生命值耗尽时置为1

int gold;
int money;
int points;

boolean slowed;
long slowTime;
boolean fire;
long fireTime;
long fireElapsed;
boolean over;
boolean escape;
Widget sprite;
int turnDelay; //转弯后的冷却帧数, 期间不会再次触发转弯

int slowFrame = 0;

int frame;
int fireDamage; //fire状态下每次扣除的生命值
int[] firePos = new int[4]; //fire效果中两个点的坐标
int steps = 999;

Walker(int column, int row, int level, int direction)
{
    // x and y are world pixels, screenX and screenY are screen pixels, and column and row are
    // the cell. The start is centred across the direction of travel and on the cell edge along it.
    // For example, UP at cell (2,3) with 16-pixel cells gives x 40, y 48.
    this.x = column * GameData.cellWidth + ((direction == DIR_UP || direction == DIR_DOWN) ? GameData.cellWidth / 2 : 0);
    this.y = row * GameData.cellHeight + ((direction == DIR_RIGHT || direction == DIR_LEFT) ? GameData.cellHeight / 2 : 0);
    this.screenX = this.x + GameData.offsetX;
    this.screenY = this.y + GameData.offsetY;
    this.column = column;
    this.row = row;
    this.lvl = level;
    this.dir = direction;
    setLevel(level);
    this.speed = this.maxSpeed;
    this.status = 0;
    this.slowed = false;
    this.fire = false;
    this.over = false;
}

//更新敌人的位置
public void update()
{
    if(slowed)
    {
        slowTime -= GameData.frameTime;
        if(slowTime <= 0) slowed = false; //取消减速状态
        // Halving a speed of 1 would give 0, so the speed becomes slowFrame, which paint toggles
        // between 0 and 1.
        if(maxSpeed == 1) this.speed = slowFrame;
        else this.speed = maxSpeed / 2;
    }
    else this.speed = maxSpeed;
    
    // Frames in which a slowed walker stands still (speed 0) do not count down the delay.
    if(turnDelay > 0 && this.speed > 0)
    {
        turnDelay--;
    }
    
    //更新位置
    int xt = this.x % GameData.cellWidth;
    int yt = this.y % GameData.cellHeight;
    this.column = this.x / GameData.cellWidth;
    this.row = this.y / GameData.cellHeight;

    //移动并检查是否到达格子中心
    switch(dir)
    {
        case DIR_UP:
            // Pin the cross coordinate to the cell centre so the walker stays on the path line
            // after turning.
            this.x = this.column * GameData.cellWidth + GameData.cellWidth / 2;
            this.y -= this.speed;
            // over is set when the in-cell offset is within speed of the centre, meaning the centre
            // is crossed this frame. With 16-pixel cells and speed 2, that is offsets 6 to 10.
            // turnDelay stops the same centre from triggering again.
            if(!(yt < GameData.cellHeight / 2 - this.speed || yt > GameData.cellHeight / 2 + this.speed) && turnDelay == 0)
                over = true;
            break;
        case DIR_LEFT:
            this.y = this.row * GameData.cellHeight + GameData.cellHeight / 2;
            this.x -= this.speed;
            if(!(xt < GameData.cellWidth / 2 - this.speed || xt > GameData.cellWidth / 2 + this.speed) && turnDelay == 0)
                over = true;
            break;
        case DIR_DOWN:
            this.x = this.column * GameData.cellWidth + GameData.cellWidth / 2;
            this.y += this.speed;
            if(!(yt < GameData.cellHeight / 2 - this.speed || yt > GameData.cellHeight / 2 + this.speed) && turnDelay == 0)
                over = true;
            break;
        case DIR_RIGHT:
            this.y = this.row * GameData.cellHeight + GameData.cellHeight / 2;
            this.x += this.speed;
            if(!(xt < GameData.cellWidth / 2 - this.speed || xt > GameData.cellWidth / 2 + this.speed) && turnDelay == 0)
                over = true;
            break;
    }
}

//更新敌人类型
public void setLevel(int level)
{
    sprite = new Widget();
    sprite.setRenderer(GameData.enemySprites[level]);
    sprite.setItem(2 * this.dir);
    this.maxSpeed = GameData.enemySpeed[level];
    this.maxHp = GameData.enemyHp[level];
    // Skill 1 lowers starting HP by 3% per level, so level 4 gives 88%. maxHp stays full, so the
    // bar starts short.
    this.hp = this.maxHp * (GameData.selectedSkill == 1 ? (100 - 3 * GameData.skillLevel[1]): 100) / 100;
    this.gold = GameData.enemyGold[level];
    this.money = GameData.enemyReward[level];
    this.points = GameData.enemyReward[level] * (GameData.selectedSkill == 3 ? (100 + (GameData.skillLevel[3] + 1) / 2 * 5) : 100) / 100;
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
            currentDir = DIR_DOWN;
            break;
        case 4:          //转向LEFT
            currentDir = DIR_LEFT;
            break;
        case 5:          //转向UP
            currentDir = DIR_UP;
            break;
        case 6:          //转向RIGHT
            currentDir = DIR_RIGHT;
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
    this.screenX = this.x + GameData.offsetX;
    this.screenY = this.y + GameData.offsetY;
    sprite.paintAt(g, this.screenX, this.screenY, false, false);
    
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
            	    firePos[0] = this.screenX + GameData.random.nextInt() % 5;
            	    firePos[1] = this.screenY - GameData.enemyHeight[lvl] + GameData.random.nextInt() % 5;
            	    firePos[2] = this.screenX + GameData.random.nextInt() % 5;
            	    firePos[3] = this.screenY - GameData.enemyHeight[lvl] + GameData.random.nextInt() % 5;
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
            fireTime -= GameData.frameTime;
            
            //每累计到500扣一次生命值
            fireElapsed += GameData.frameTime;
            // Burn removes fireDamage HP each time 500 of frame time accumulates; at frameTime
            // 100, that is every 5 frames.
            if(fireElapsed >= 500)
            {
                hp -= fireDamage;
                fireElapsed = 0;
            }
            
            //fire状态结束
            if(fireTime <= 0)
            {
                fire = false;
                frame = 0;
                fireElapsed = 0;
            }
        }
        
        //绘制敌人的生命值
        if(hp > 0)
        {
            g.setColor(0xB834);
            // The bar is 20 pixels scaled by the HP fraction, so 30 of 120 HP gives 5 pixels. It
            // is drawn only while HP is positive, which keeps the width non-negative.
            g.fillRect(this.screenX - 10, this.screenY + 3, (int)(20 * hp / maxHp), 3);
        }
        
        //绘制生命条边框
        g.setColor(0x000000);
        g.drawRect(this.screenX - 10, this.screenY + 3, 20, 3);
        
        //行动到路径拐点时重新选择方向
        if(over)
        {
            over = false;
            // Three frames of movement are enough to leave the centre band before over can be set again.
            turnDelay = 3;
            dir = chooseDirection(this.column, this.row, dir, false);
            if(sprite.getItem() != 2 * dir) sprite.setItem(2 * dir);
        }
        
        //信息更新
        update();

        //减速时隔帧更新动画
        if(slowed){
            // While slowed, every other frame returns early, skipping the animation step and the
            // HP-exhausted check.
            if(slowFrame > 0){
                slowFrame--;
                return;
            }
            slowFrame = 1;
        }
        
        sprite.advanceFrame();

        //生命值耗尽
        if(hp <= 0) 
            status = 1;
    }
}

// 计算剩余路程的相对长度
public int computePathLength(){
    // Counts cells from the current cell to a code-18 cell, using the first option at every
    // choice. The map from here must reach 18 for the loop to end.
    this.steps = 0;
    int x1 = this.column;
    int y1 = this.row;
    int dir1 = this.dir;
    
    while(GameData.pathMap[y1][x1] != 18)
    {
        if(GameData.pathMap[y1][x1] != 1)
        {
            dir1 = chooseDirection(x1, y1, dir1, true); // 获取下一个方向
        }
        switch(dir1)
        {
            case DIR_DOWN:
                y1++;
                break;
            case DIR_LEFT:
                x1--;
                break;
            case DIR_UP:
                y1--;
                break;
            case DIR_RIGHT:
                x1++;
                break;
        }
        
        this.steps++;
    }
    
    return this.steps;
}

}
