/*
 * Runs one placed tower each frame. draw paints the tower, then picks or drops a target among
 * active walkers in GameData.enemies. It starts an attack once the cooldown has elapsed, and on a
 * fixed attack frame calls performAttack to damage walkers and add an effect. updateStats derives
 * range and power from the GameData tables and the selected skill. applySupportBonus adds 30% when
 * a type 5 tower sits in a neighbouring grid entry. state 0 is standby and 1 is attacking.
 * performAttack hits attackTarget, which draw sets when an attack starts and re-syncs to target
 * after each attacking frame.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * A placed tower of a type, at an upgrade level. column and row are its grid cell, x and y are
 * the pixel centre of that cell, and screenX and screenY are its on-screen position.
 */
public class Tower extends LayoutBox
{
	/**
	 * Measured in the same units as GameData.frameTime, which draw adds to attackTimer each frame.
	 */
	long cooldown;
	/**
	 * In pixels; it is compared squared against the squared distance from x and y.
	 */
	int range;
	int attackPower;
	long attackTimer;
	int direction; //0=S, 1=SW, 2=W, 3=NW, 4=N, 5=NE, 6=E, 7=SE
	int state; //0=standbyStance, 1=attackStance
	Widget sprite;
	Walker target;
	/**
	 * Frames since the current attack began; reset to 0 when state returns to 0.
	 */
	int frameCounter;
	/**
	 * targetX, targetY and targetHeight are captured when an attack starts, so the beam types draw
	 * to that point even if the walker moves.
	 */
	int targetX;
	int targetY;
	int targetHeight;
	Walker attackTarget;
	public Tower (int aColumn, int aRow, int aType)
	{
		this.column = aColumn;
		this.row = aRow;
		// Example: column 2 with cellWidth 24 gives x = 48 + 12 = 60, the centre of the cell.
		this.x = (aColumn * GameData.cellWidth) + (GameData.cellWidth / 2);
		this.y = (aRow * GameData.cellHeight) + (GameData.cellHeight / 2);
		this.screenX = this.x + GameData.offsetX;
		this.screenY = this.y + GameData.offsetY;
		this.type = aType;
		this.sprite = new Widget();
		this.sprite.setRenderer(GameData.towerSprites[this.type]);
		this.level = 0;
		updateStats();
		// Starting the timer at cooldown lets the tower fire as soon as it has a target.
		this.attackTimer = this.cooldown;
	}

	/**
	 * Call again after the type, level or active bonus changes. Values are scaled by integer
	 * percentages. Example: range 40 with skillLevel[0] at 3 gives 40 * 112 / 100 = 44.
	 */
	public void updateStats ()
	{
		this.cooldown = GameData.towerCooldowns[this.type];
		int percentModifiers = 100;
		if (GameData.selectedSkill == 0)
		{
			percentModifiers += (GameData.skillLevel[0] * 4);
		}
		this.range = (GameData.towerRanges[this.type][this.level] * percentModifiers) / 100;
		percentModifiers = 100;
		if (GameData.selectedSkill == 0)
		{
			if (this.type == 0)
			{
				percentModifiers += (GameData.skillLevel[0] * 5);
			}
		}
		// The type 0 bonus under skill 0 and the skill 2 bonus can each apply. Example: skill 2 at
		// level 3 gives 109%, so power 50 becomes 54.
		if (GameData.selectedSkill == 2)
		{
			percentModifiers += (GameData.skillLevel[2] * 3);
		}
		this.attackPower = (GameData.towerPowers[this.type][this.level] * percentModifiers) / 100;
	}

	public void findTarget ()
	{
		// Only walkers with mode 0 count. Distance is compared squared to avoid a square root.
		// Example: dx 30 and dy 40 give 2500, which is inside range 50 (also 2500).
		for (int walkerCount = 0; walkerCount < GameData.enemies.size(); walkerCount++)
		{
			if ((((LayoutBox) GameData.enemies.elementAt(walkerCount)).mode == 0))
			{
				Walker w = (Walker) GameData.enemies.elementAt(walkerCount);

				if (((w.x - this.x) * (w.x - this.x)) + ((w.y - this.y) * (w.y - this.y)) <= (this.range * this.range))
				{
					if (this.target == null)
					{
						this.target = w;
					}
					else if (this.target.steps > w.steps)
					{
						this.target = w;
					}
				}
			}
		}
	}

	/**
	 * Multiplies power by 1.3 once if any of the eight neighbouring grid entries has type 5.
	 * Several such neighbours give no extra gain. Example: 20 becomes 26.
	 */
	public int applySupportBonus (int basePower)
	{
		int updatedPower = basePower;
		// Left-hand neighbours are checked only when a left column exists. Row bounds come from
		// pathMap, so grid must have pathMap's dimensions.
		if (this.column > 0)
		{
			if (GameData.grid[this.row][this.column - 1] != null)
			{
				if (GameData.grid[this.row][this.column - 1].type == 5)
				{
					// Every match recomputes from basePower, so several matches give the same
					// result. Example: 7 gives 91 / 10 = 9.
					updatedPower = (basePower * 13) / 10;
				}
			}
			if (this.row > 0)
			{
				if (GameData.grid[this.row - 1][this.column] != null)
				{
					if (GameData.grid[this.row - 1][this.column].type == 5)
					{
						updatedPower = (basePower * 13) / 10;
					}
				}
				if (GameData.grid[this.row - 1][this.column - 1] != null)
				{
					if (GameData.grid[this.row - 1][this.column - 1].type == 5)
					{
						updatedPower = (basePower * 13) / 10;
					}
				}
			}
			if (this.row < GameData.pathMap.length - 1)
			{
				if (GameData.grid[this.row + 1][this.column] != null)
				{
					if (GameData.grid[this.row + 1][this.column].type == 5)
					{
						updatedPower = (basePower * 13) / 10;
					}
				}
				if (GameData.grid[this.row + 1][this.column - 1] != null)
				{
					if (GameData.grid[this.row + 1][this.column - 1].type == 5)
					{
						updatedPower = (basePower * 13) / 10;
					}
				}
			}
		}
		// Column 0 has no left column, so its same-column neighbours are checked here.
		if (this.column == 0)
		{
			if (this.row > 0 && GameData.grid[this.row - 1][0] != null && GameData.grid[this.row - 1][0].type == 5)
				updatedPower = (basePower * 13) / 10;
			if (this.row < GameData.pathMap.length - 1 && GameData.grid[this.row + 1][0] != null && GameData.grid[this.row + 1][0].type == 5)
				updatedPower = (basePower * 13) / 10;
		}
		// Right-hand neighbours are checked only when a right column exists.
		if (this.column < GameData.pathMap[0].length - 1)
		{
			if (GameData.grid[this.row][this.column + 1] != null)
			{
				if (GameData.grid[this.row][this.column + 1].type == 5)
				{
					updatedPower = (basePower * 13) / 10;
				}
			}
			if (this.row > 0)
			{
				if (GameData.grid[this.row - 1][this.column + 1] != null)
				{
					if (GameData.grid[this.row - 1][this.column + 1].type == 5)
					{
						updatedPower = (basePower * 13) / 10;
					}
				}
			}
			if (this.row < GameData.pathMap.length - 1)
			{
				if (GameData.grid[this.row + 1][this.column + 1] != null)
				{
					if (GameData.grid[this.row + 1][this.column + 1].type == 5)
					{
						updatedPower = (basePower * 13) / 10;
					}
				}
			}
		}
		return updatedPower;
	}

	public void performAttack ()
	{
		Walker w;
		Vector reduceVector;
		// The bonus is looked up at hit time, so a neighbour placed during an attack affects that
		// attack's hit.
		int modPower = applySupportBonus(this.attackPower);
		// With attackTarget null no hit happens, but target is still copied in at the end.
		if (this.attackTarget != null)
		{
			switch (this.type)
			{
				case 0:
				case 4:
					this.attackTarget.hp -= modPower;
					// Effects are placed above the walker by the height of its level.
					GameData.addEffect(this.attackTarget.screenX, this.attackTarget.screenY - GameData.enemyHeight[this.attackTarget.lvl], 0);
					break;
				case 1:
					reduceVector = new Vector();
					for (int walkerCount = 0; walkerCount < GameData.enemies.size(); walkerCount++)
					{
						if ((((LayoutBox) GameData.enemies.elementAt(walkerCount)).mode == 0))
						{
							LayoutBox obj = (Walker) GameData.enemies.elementAt(walkerCount);
							// Splash: every active walker within 48 pixels of the main target
							// takes the hit, the target included, because 48 squared is 2304.
							if (((obj.screenX - this.attackTarget.screenX) * (obj.screenX - this.attackTarget.screenX)) + ((obj.screenY - this.attackTarget.screenY) * (obj.screenY - this.attackTarget.screenY)) < 2304)
							{
								reduceVector.addElement(obj);
							}
						}
					}
					for (int walkerCount = 0; walkerCount < reduceVector.size(); walkerCount++)
					{
						w = (Walker) reduceVector.elementAt(walkerCount);
						w.hp -= modPower;
					}
					GameData.addEffect(this.attackTarget.screenX, this.attackTarget.screenY - GameData.enemyHeight[this.attackTarget.lvl], 2);
					break;
				case 2:
					reduceVector = new Vector();
					for (int walkerCount = 0; walkerCount < GameData.enemies.size(); walkerCount++)
					{
						if ((((LayoutBox) GameData.enemies.elementAt(walkerCount)).mode == 0))
						{
							LayoutBox obj = (Walker) GameData.enemies.elementAt(walkerCount);
							if (((obj.screenX - this.attackTarget.screenX) * (obj.screenX - this.attackTarget.screenX)) + ((obj.screenY - this.attackTarget.screenY) * (obj.screenY - this.attackTarget.screenY)) < 2304)
							{
								reduceVector.addElement(obj);
							}
						}
					}
					for (int walkerCount = 0; walkerCount < reduceVector.size(); walkerCount++)
					{
						w = (Walker) reduceVector.elementAt(walkerCount);
						w.hp -= modPower;
						// This type also slows each walker hit, for the freeze time of the
						// tower's level.
						w.slowed = true;
						// Each later hit resets the slow time instead of adding to it.
						w.slowTime = GameData.freezeTimes[this.level];
					}
					GameData.addEffect(this.attackTarget.screenX, this.attackTarget.screenY - GameData.enemyHeight[this.attackTarget.lvl], 3);
					break;
				case 3:
					this.attackTarget.hp -= modPower;
					GameData.addEffect(this.attackTarget.screenX, this.attackTarget.screenY - GameData.enemyHeight[this.attackTarget.lvl], 1);
					break;
				case 6:
					reduceVector = new Vector();
					for (int walkerCount = 0; walkerCount < GameData.enemies.size(); walkerCount++)
					{
						if ((((LayoutBox) GameData.enemies.elementAt(walkerCount)).mode == 0))
						{
							LayoutBox obj = (Walker) GameData.enemies.elementAt(walkerCount);
							if (((obj.screenX - this.attackTarget.screenX) * (obj.screenX - this.attackTarget.screenX)) + ((obj.screenY - this.attackTarget.screenY) * (obj.screenY - this.attackTarget.screenY)) < 2304)
							{
								reduceVector.addElement(obj);
							}
						}
					}
					for (int walkerCount = 0; walkerCount < reduceVector.size(); walkerCount++)
					{
						w = (Walker) reduceVector.elementAt(walkerCount);
						w.hp -= modPower;
						w.fire = true;
						// Burn damage scales with skill 3. Example: a base of 10 at skillLevel[3]
						// 2 gives 10 * 110 / 100 = 11.
						w.fireDamage = GameData.burnDamages[this.level] * ((GameData.selectedSkill == 3) ? (100 + (GameData.skillLevel[3] * 5)) : 100) / 100;
						w.fireTime = GameData.burnTimes[this.level];
					}
					GameData.addEffect(this.attackTarget.screenX, this.attackTarget.screenY - GameData.enemyHeight[this.attackTarget.lvl], 4);
					break;
			}
		}
		// Type 5 has no case above and deals no damage.
		this.attackTarget = this.target;
	}

	public void chooseDirection ()
	{
		// slope holds |1000 * dx / dy|, so 0 means straight up or down and large values mean
		// sideways. A level target is given 5000.
		int slope;
		if (this.target.y == this.y)
		{
			slope = 5000;
		}
		else if (this.target.x == this.x)
		{
			slope = 0;
		}
		else if (Math.abs((this.target.y - this.y) / (this.target.x - this.x)) > 1000)
		{
			slope = 5000;
		}
		else
		{
			slope = Math.abs((1000 * (this.target.x - this.x)) / (this.target.y - this.y));
		}
		// Example: dx 10 and dy 40 give 250, which means south or north. dx 10 and dy 20 give 500,
		// which falls between 414 and 2414 and means a diagonal.
		if (slope < 414)
		{
			if (this.target.y > this.y)
			{
				this.direction = 0;
			}
			else
			{
				this.direction = 4;
			}
		}
		else if (slope >= 414 && slope < 2414)
		{
			if (this.target.y > this.y)
			{
				if (this.target.x > this.x)
				{
					this.direction = 7;
				}
				else
				{
					this.direction = 1;
				}
			}
			else
			{
				if (this.target.x > this.x)
				{
					this.direction = 5;
				}
				else
				{
					this.direction = 3;
				}
			}
		}
		else
		{
			if (this.target.x < this.x)
			{
				this.direction = 2;
			}
			else
			{
				this.direction = 6;
			}
		}
		// Each direction has two sprite items: 2*d for standby and 2*d+1 for attack. The item
		// changes only if neither of the direction's items is showing, so a running animation is
		// not restarted.
		if (this.sprite.getItem() != (2 * this.direction) && this.sprite.getItem() != (2 * this.direction + 1))
		{
			if (this.state == 0)
			{
				this.sprite.setItem(2 * this.direction);
			}
			else
			{
				this.sprite.setItem(2 * this.direction + 1);
			}
		}
	}

	public void draw (Graphics graphics)
	{
		this.screenX = GameData.offsetX + this.x;
		this.screenY = GameData.offsetY + this.y;
		this.sprite.paintAt(graphics, this.screenX, this.screenY, false, false);
		// The level is shown 1-based, so level 0 displays as 1.
		GameData.drawNumber(graphics, GameData.levelDigits, this.level + 1, this.screenX + 3, this.screenY + 5, 0);
		// While paused, the tower is painted but its animation, targeting and timers do not
		// advance.
		if (GameData.paused == false)
		{
			this.sprite.advanceFrame();
			if (this.target == null)
			{
				this.findTarget();
			}
			else if ((this.target.status == 1) || (this.target.escape == true))
			{
				this.attackTarget = null;
				this.target = null;
				this.findTarget();
			}
			else if (((this.target.x - this.x) * (this.target.x - this.x)) + ((this.target.y - this.y) * (this.target.y - this.y)) > (this.range * this.range))
			{
				this.target = null;
				this.findTarget();
			}
			// Only a standby tower whose cooldown has elapsed begins an attack. The timer resets
			// here and keeps counting during the attack.
			if (this.attackTimer >= this.cooldown && this.target != null && this.state == 0)
			{
				this.attackTarget = this.target;
				this.targetX = this.attackTarget.screenX;
				this.targetY = this.attackTarget.screenY;
				this.targetHeight = GameData.enemyHeight[this.attackTarget.lvl];
				this.chooseDirection();
				this.state = 1;
				this.attackTimer = 0;
				this.sprite.setItem((2 * this.direction + 1));
			}
			// The timer stops growing once it reaches cooldown, so it stays bounded while the
			// tower is idle.
			if (this.attackTimer < this.cooldown)
			{
				this.attackTimer += GameData.frameTime;
			}
			if (this.state == 1)
			{
				// Incremented before the switch, so the first attacking frame counts as 1.
				this.frameCounter++;
				// Types 0, 1 and 4 hit on attack frame 2 and return to standby once the sprite
				// reports isFinished. Types 2, 3 and 6 draw a three-line beam each frame, hit on
				// frame 3 and return to standby on frame 8.
				switch (this.type)
				{
					case 0:
					case 1:
					case 4:
						if (this.frameCounter == 2)
						{
							this.performAttack();
						}
						if (this.sprite.isFinished() == true)
						{
							this.sprite.setItem(2 * this.direction);
							this.state = 0;
							this.frameCounter = 0;
						}
						break;
					case 2:
						// Each beam line is raised by targetHeight at both ends, and the two extra
						// lines sit one pixel above and below the centre line.
						graphics.setColor(0xB4FF);
						graphics.drawLine(this.screenX, this.screenY - this.targetHeight, this.targetX, this.targetY - this.targetHeight);
						graphics.setColor(0x49AC);
						graphics.drawLine(this.screenX, this.screenY - this.targetHeight - 1, this.targetX, this.targetY - this.targetHeight - 1);
						graphics.drawLine(this.screenX, this.screenY - this.targetHeight + 1, this.targetX, this.targetY - this.targetHeight + 1);
						if (this.frameCounter == 3)
						{
							this.performAttack();
						}
						else if (this.frameCounter == 8)
						{
							this.state = 0;
							this.frameCounter = 0;
						}
						break;
					case 3:
						graphics.setColor(0xF0FF00);
						graphics.drawLine(this.screenX, this.screenY - this.targetHeight, this.targetX, this.targetY - this.targetHeight);
						graphics.setColor(0xFF5A00);
						graphics.drawLine(this.screenX, this.screenY - this.targetHeight - 1, this.targetX, this.targetY - this.targetHeight - 1);
						graphics.drawLine(this.screenX, this.screenY - this.targetHeight + 1, this.targetX, this.targetY - this.targetHeight + 1);
						if (this.frameCounter == 3)
						{
							this.performAttack();
						}
						else if (this.frameCounter == 8)
						{
							this.state = 0;
							this.frameCounter = 0;
						}
						break;
					case 6:
						graphics.setColor(0x96FF00);
						graphics.drawLine(this.screenX, this.screenY - this.targetHeight, this.targetX, this.targetY - this.targetHeight);
						graphics.setColor(0xAF0C);
						graphics.drawLine(this.screenX, this.screenY - this.targetHeight - 1, this.targetX, this.targetY - this.targetHeight - 1);
						graphics.drawLine(this.screenX, this.screenY - this.targetHeight + 1, this.targetX, this.targetY - this.targetHeight + 1);
						if (this.frameCounter == 3)
						{
							this.performAttack();
						}
						else if (this.frameCounter == 8)
						{
							this.state = 0;
							this.frameCounter = 0;
						}
						break;
				}
				// This keeps attackTarget equal to target, so the next performAttack hits the
				// current target, or nothing if the target was dropped.
				this.attackTarget = this.target;
			}
		}
	}
}
