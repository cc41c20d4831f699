/*
 * A full-screen search view with a TextInput box at the top beside an icon, and a WordList of
 * dictionary entries below it. Construction order matters: the offscreen buffer is made first,
 * then the components, whose layout in sizeChanged needs both searchBox and wordList, and then the
 * commands, which read midlet.dictionaries. Digit keys type into the box, up and down move the
 * list selection, and fire looks up the selected entry and hands its bytes to the midlet. doSearch
 * refills the list from a prefix search, and failures appear in a MessageBox.
 */
package unnamed;

import com.mobisys.dict.ui.MSDictMidlet;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SearchCanvas extends Canvas implements CommandListener {
	public MSDictMidlet midlet;
	public Dictionary dictionary;
	
	private Command backCommand;	// String 1002
	private Image offscreenImage = null;
	private Graphics offscreenGraphics = null;
    
	private Image searchIcon;
	public TextInput searchBox;
	public WordList wordList;
	private TextInputListener inputListener;
	public Command lookupCommand;	// Strings 1003, 1004
	public Command homeCommand;		// String 1005
	public Command wordListCommand; // String 1006
    public Command moreCommand;     // String 4000
	public Command exitCommand;		// String 1007
    
	public SearchCanvas(MSDictMidlet midlet, Dictionary d){
        initOffscreenBuffer();
		dictionary = d;
		this.midlet = midlet;
		initComponents();
		initCommands();
	}
    
    /**
     * A full-screen image is created only when the platform does not double buffer; paint then
     * draws into it and copies it out.
     */
    private void initOffscreenBuffer() {
        try {
            if (!isDoubleBuffered()) {
                offscreenImage = Image.createImage(getWidth(), getHeight());
                offscreenGraphics = offscreenImage.getGraphics();
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
	/**
	 * loadSearchIcon must run before sizeChanged, because the box's x offset and width depend on
	 * the icon's width.
	 */
	private void initComponents(){
        loadSearchIcon();
		searchBox = new TextInput(this);
		inputListener = new TextInputListener(this);
		searchBox.listener = inputListener;
		WordListModel model = new WordListModel(dictionary);
		wordList = new WordList(model, this);
		sizeChanged(getWidth(), getHeight());
	}

	/**
	 * On Nokia platforms Back is an EXIT command with priority 2 and Lookup has priority 1;
	 * elsewhere Back is a SCREEN command with priority 1 and Lookup has priority 2. moreCommand is
	 * created only when the midlet holds more than one dictionary, and otherwise stays null.
	 */
	private void initCommands() {
		String platform = System.getProperty("microedition.platform");
		boolean isNokia = platform != null && platform.startsWith("Nokia");
		if (isNokia) {
			backCommand = new Command(Strings.get(1002), Command.EXIT, 2);
		} else{
			backCommand = new Command(Strings.get(1002),Command.SCREEN, 1);
		}
		addCommand(backCommand);
		if (isNokia) {
			lookupCommand = new Command(Strings.get(1003), Strings.get(1004), Command.SCREEN, 1);
		} else {
			lookupCommand = new Command(Strings.get(1003), Strings.get(1004), Command.SCREEN, 2);
		}
		addCommand(lookupCommand);
        if(midlet.dictionaries.count() > 1){
            moreCommand = new Command(Strings.get(4000), Command.SCREEN, 9);
            addCommand(moreCommand);
        }
		homeCommand = new Command(Strings.get(1005), Command.SCREEN, 9);
		addCommand(homeCommand);
        wordListCommand = new Command(Strings.get(1006), Command.SCREEN, 9);
        addCommand(wordListCommand);
		exitCommand = new Command(Strings.get(1007), Command.EXIT, 10);
		addCommand(exitCommand);
		setCommandListener(this);
	}
	
	/**
	 * Layout ignores w and h and reads getWidth and getHeight instead. For example, width 176,
	 * icon width 16 and preferred height 20 give a box at x=19 with width 154 and height 22, and
	 * the list starts at y=27.
	 */
	public final void sizeChanged(int w, int h) {
		int y = searchBox.getPreferredHeight()+2;
		if(searchIcon == null)
			searchBox.setBounds(3,3, getWidth()-3-3, y);
		else
			searchBox.setBounds(3+searchIcon.getWidth(),3, getWidth()-3-3-searchIcon.getWidth(), y);
		try {
			wordList.setBounds(0, y+5, getWidth(), getHeight()-(y+5));
		} catch (Exception e) {
			showError(Strings.get(3001), e, (byte) 1);
		}
	}
	
	/**
	 * A null box text is searched as the empty prefix, and the result's entries and count replace
	 * the list contents.
	 */
	public final void doSearch() {
		String prefix = searchBox.text;
		if(prefix == null)
			prefix = "";
		try {
			SearchResult result = dictionary.search(prefix, false);
			wordList.setContents(result.entries, result.count);
		} catch (Exception e) {
			showError(Strings.get(3001), e, (byte) 1);
		}
	}

	/**
	 * This is a coarse clip test: the icon is skipped only when the clip starts to the right of
	 * its width or below its height plus the 3-pixel top margin.
	 */
	private boolean isIconVisible(Graphics g) {
		if(searchIcon == null)
			return false;
		int clipX = g.getClipX();
		int clipY = g.getClipY();
		int imgW = searchIcon.getWidth();
		int imgH = searchIcon.getHeight();
		
		if(imgW < clipX)
			return false;
		if(imgH+3 < clipY)
			return false;
		return true;
	}

	/**
	 * The dictionary's font data picks a height-matched image first. If there is no dictionary or
	 * that load fails, a generic search image for the same height band is tried, and searchIcon
	 * stays null if that also fails.
	 */
	private void loadSearchIcon() {
		Font font = Font.getDefaultFont();
		int h = font.getHeight();
		searchIcon = null;
		if(dictionary != null) {
			try {
				searchIcon = Image.createImage(dictionary.getFontData().getFontPath(h));
			} catch (Exception e) {
				searchIcon = null;
			}
		}
		if(searchIcon == null) {
			try {
				if(h <= 12)
					searchIcon = Image.createImage("/search12.png");
				else
					if(h <= 26)
						searchIcon = Image.createImage("/search.png");
					else
						searchIcon = Image.createImage("/search38.png");
			} catch (Exception e) {
				searchIcon = null;
			}
		}
	}

	/**
	 * Back reaches the search box even when midlet is null; every other command needs the midlet.
	 * Home opens the main screen with no dictionary, while Word list opens it with this one.
	 */
	public final void commandAction(Command c, Displayable d) {
		if(c == backCommand) {
			searchBox.onBackCommand();
			return;
		}
		if(midlet != null) {
			if(c == lookupCommand)
				lookupSelected();
			else
				if(c == homeCommand)
					midlet.showMainScreen(null, true);
                else if(c == wordListCommand)
                    midlet.showMainScreen(dictionary, true);
                else if(c == moreCommand)
                    midlet.showMore();
				else if(c == exitCommand)
					midlet.notifyDestroyed();
		}
	}
	
	public final void paint(Graphics g) {
        Graphics original = g;
        if( !isDoubleBuffered() ) {
            g = offscreenGraphics;
        }
		g.setColor(0xffffff);
		g.fillRect(0,0, getWidth(), getHeight());
		if(isIconVisible(g)) {
			// The icon is centred in a band of one font height plus two 3-pixel margins; for
			// example, font height 14 gives y=20, and a 16-pixel icon is drawn at (1+20-16)/2=2.
			int y = 3 + 3 + g.getFont().getHeight();
			g.drawImage(searchIcon,0,(1+y-searchIcon.getHeight())/2,Graphics.TOP | Graphics.LEFT);
		}
		searchBox.paint(g);
		wordList.paint(g);
        if( !isDoubleBuffered() ) {
            original.drawImage(offscreenImage, 0, 0, Graphics.TOP | Graphics.LEFT);
        }
	}

	/**
	 * Digit key codes are matched before game actions, so a digit that also maps to UP, DOWN or
	 * FIRE still types into the box.
	 */
	public final void keyPressed(int keyCode) {
		int ga = getGameAction(keyCode);
		switch (keyCode) {
		case KEY_NUM0: case KEY_NUM1: case KEY_NUM2: case KEY_NUM3: case KEY_NUM4:
		case KEY_NUM5: case KEY_NUM6: case KEY_NUM7: case KEY_NUM8: case KEY_NUM9:
			searchBox.keyPressed(keyCode);
			return;
		default:
			break;
		}
		
		switch (ga) {
		case DOWN:
		case UP:
			searchBox.finishInput();
			try {
				wordList.handleGameAction(ga);
				repaint();
			} catch (Exception e) {
				showError(Strings.get(3001), e, (byte) 1);
			}
			return;
		case FIRE:
			searchBox.finishInput();
			lookupSelected();
			return;
		// Any other key, such as a letter or clear key, goes to the search box.
		default:
			searchBox.keyPressed(keyCode);
		}
	}

	/**
	 * Digit repeats are dropped entirely, and up/down repeats move the list without the explicit
	 * repaint that keyPressed requests.
	 */
	public final void keyRepeated(int keyCode) {
		int ga = getGameAction(keyCode);
		switch (keyCode) {
		case KEY_NUM0: case KEY_NUM1: case KEY_NUM2: case KEY_NUM3: case KEY_NUM4:
		case KEY_NUM5: case KEY_NUM6: case KEY_NUM7: case KEY_NUM8: case KEY_NUM9:
			return;
		default:
			break;
		}
		switch (ga) {
		case DOWN:
		case UP:
			searchBox.finishInput();
			try {
				wordList.handleGameAction(ga);
			} catch (Exception e) {
				showError(Strings.get(3001), e, (byte) 1);
			}
			return;
		default:
			searchBox.keyRepeated(keyCode);
		}
	}

	private void showError(String label, Exception e, byte type) {
		// a NoSuchEntryException is not reported unless the type is 0
		if(type == 0 || ! (e instanceof NoSuchEntryException))
			showMessage(label + " Exception: "+e+" Error: "+e.getMessage(), type);
	}
	private void showMessage(String text, byte type) {
		MessageBox m = new MessageBox(text, type, this);
		m.show();
	}
	
	/**
	 * A selected text starting with '|' opens the special entry; otherwise the selected category
	 * and index locate the DictEntry whose raw bytes are shown. An empty selected text throws from
	 * charAt and is reported like any other failure.
	 */
	private void lookupSelected() {
		try {
			String str = wordList.getSelectedText();
			if (str.charAt(0) == '|') {
				midlet.showSpecialEntry();
			} else {
				int recCategory = wordList.getSelectedCategory();
				int recIndex = wordList.getSelectedIndex();
				DictEntry dictEntry = dictionary.getEntry(recCategory, recIndex);
				byte[] entry = dictionary.readEntry(dictEntry);
				midlet.showEntry(entry);
			}
		} catch (Exception e) {
			showError(Strings.get(3001), e, (byte) 1);
		}
	}
}
