/*
 * Plays a one-shot visual effect at a fixed screen point. The constructor builds two Widget
 * renderers from the GameData effect sheets and picks an item on one of them by type. draw then
 * paints and advances that same renderer each frame until it reports finished.
 */
import javax.microedition.lcdui.Graphics;

public class Effect
{
	int x;
	int y;
	int type;
	int frame;
	boolean finished;
	Widget sprite;
	Widget altSprite;
	public Effect (int ex, int ey, int effectType)
	{
		super();
		this.x = ex;
		this.y = ey;
		this.type = effectType;
		this.finished = false;
		this.frame = 0;
		this.sprite = new Widget(GameData.effectSheet,GameData.effectImage);
		this.altSprite = new Widget(GameData.altEffectSheet,GameData.altEffectImage);
		// Types 1, 5 and 6 select an item on altSprite and the rest select one on sprite. draw
		// splits the types the same way, so a new type needs a case in both switches.
		switch (this.type)
		{
			case 0:
				this.sprite.setItem(0);
				break;
			case 1:
			case 6:
				this.altSprite.setItem(1);
				break;
			case 2:
				this.sprite.setItem(3);
				break;
			case 3:
				this.sprite.setItem(2);
				break;
			case 4:
				this.sprite.setItem(1);
				break;
			case 5:
				this.altSprite.setItem(0);
				break;
		}
	}

	/**
	 * Call once per frame. finished becomes true once the active sprite reports isFinished. A type
	 * outside 0 to 6 draws nothing and never finishes.
	 */
	public void draw (Graphics graphics)
	{
		this.frame++;
		switch (this.type)
		{
			case 0:
			case 2:
			case 3:
			case 4:
				this.sprite.paintAt(graphics, this.x, this.y, false, false);
				this.sprite.advanceFrame();
				if (this.sprite.isFinished() == true)
				{
					this.finished = true;
				}
				break;
			case 1:
			case 5:
			case 6:
				this.altSprite.paintAt(graphics, this.x, this.y, false, false);
				this.altSprite.advanceFrame();
				if (this.altSprite.isFinished() == true)
				{
					this.finished = true;
				}
				break;
		}
	}
}
