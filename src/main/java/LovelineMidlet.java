import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotFoundException;

public class LovelineMidlet extends MIDlet implements CommandListener, WidgetListener {

    //an array where the language codes are stored
    private static final String[] LANGUAGE_CODES = {"EN", "DE", "FR", "SP", "IT"};
    // this variable checks if its the first start of the program or not
    // true -> first start
    // false -> not first start
    private boolean firstStart = true;
    private boolean loading = false;
    // variable for record store
    private RecordStore recordStore;
    private boolean dataLoaded;
    private boolean okAdded;
    // variable for the display
    private Display display;
    // this variable stores the language which you have choosen at last
    // The following codes are used: EN - english, DE - German, FR - French
    // SP - Spanish and IT - Italian
    private String language;
    // stores the path to the file, in which the language is stored
    // is build of the actual language as shown above and the country
    private String resourcePath;
    // saves the language for saving it in the RMS record store
    private String savedLanguage;
    // saves the path to the document in which the language is stored
    private String savedPath;
    // determines, which screen is actually visible
    private byte screenState;
    // variable to save/load the images
    private static Hashtable imageCache = new Hashtable();
    private String name1;
    private String name2;
    private Image backgroundImage = null;
    // commands for navigation between the screens
    private Command backCommand;
    private Command selectCommand;
    private Command backFromResult;
    private Command backFromResultAlt;
    private Command deleteCommand;
    private Command okCommand;
    private Command resultCommand;
    // commands at the end of the overview screen
    // set the commands to empty strings
    private Command nextCommand = new Command("", Command.OK, 10);
    private Command nextCommandAlt = new Command("", Command.OK, 10);
    private int backgroundColor = 0xFFFFFF;
    private TextInput name1Input;
    private TextInput name2Input;
    private int score = 0;
    private FormScreen overviewForm;
    private FormScreen nameForm;
    private boolean okShown;

    public LovelineMidlet() {

        System.out.println("Start app begin");
        display = Display.getDisplay(this);

        System.out.println("Start app begin");
        // default language EN
        language = "EN";
        // default resource path
        resourcePath = "/en_DE.doc";

        // load the stored data
        loadSavedData();
        initCommands(resourcePath);
    }

    public void startApp() throws MIDletStateChangeException {

        Resources.display = Display.getDisplay(this);
        System.out.println("Start app begin");
        // The splash screen sets screenState to 1, so the next command goes to the main menu.
        showSplashScreen();

        System.out.println("Start app end");
    }

    public void pauseApp() {
    }

    public void destroyApp(boolean unconditional) throws MIDletStateChangeException {

        exitApp();
    }

    public void commandAction(Command c, Displayable d) {

        // screenState tells which screen sent the command, because the same Command objects are
        // reused on several screens.
        switch (screenState) {
            // splash screen
            case 1:
                showMainMenu();
                break;
            // main menu
            case 2:
                if (c == selectCommand) {
                    switch (((ChoiceList) d).getSelectedIndex()) {
                        case 0:
                            showNameForm();
                            break;
                        case 1:
                            showHelpMenu();
                            break;
                        case 2:
                            exitApp();
                            break;
                        default:
                            break;
                    }
                }
                break;
            // credits screen
            case 3:
                showHelpMenu();
                break;
            // name form
            case 4:
                // computes the score and shows the overview
                if (c == okCommand) {
                    name1 = name1Input.getValue();
                    name2 = name2Input.getValue();
                    computeScore();
                    showOverview();
                } else if (c == backCommand) {
                    showMainMenu();
                } else if (c == deleteCommand) {
                    // The delete command is offered only on the name form, whose focused item is
                    // then a TextInput.
                    TextInput textInput = (TextInput) ((FormScreen) d).getCurrentItem();

                    // if the actual position of the caret ist greater than 0
                    // delete the character in front of the caret
                    if (textInput.getCaretPosition() > 0) {
                        textInput.deleteChars(textInput.getCaretPosition() - 1, 1);
                        textInput.update();
                    }
                }
                break;
            // overview screen
            case 5:

                // from overview to name form
                if (c == backCommand) {
                    showNameForm();
                // this part offers the result command
                } else if (c == nextCommandAlt) {
                    // The first OK from the gauge only adds the Result command; picking Result
                    // then opens the result screen.
                    overviewForm.addCommand(resultCommand);

                } else if (c == resultCommand) {
                    showResult();

                } else if (c == nextCommand) {
                    showResult();
                }
                break;
            // result screen
            case 6:
                // quit to main menu screen
                if (c == backFromResult) {
                    showMainMenu();
                } else if (c == backFromResultAlt) {
                    showMainMenu();
                }
                break;
            // help menu
            case 7:
                if (c == selectCommand) {
                    switch (((ChoiceList) d).getSelectedIndex()) {
                        case 0:
                            showHelpText("Check if he/she is your real love or if it was a failure again. " +
                                    "\nLoveline will give you the answer. " +
                                    "You just have to enter your lover\'s name and you will find the answer. " +
                                    "\n\nLoveline is controlled with the navigation keys and the confirmation key of your mobile phone.");
                            break;
                        case 1:
                            showCredits("\nExample Software");
                            break;
                        case 2:
                            showLanguageMenu();
                            break;
                    }
                } else if (c == backCommand) {
                    showMainMenu();
                }
                break;
            // help text screen
            case 8:
                if (c == backCommand) {
                    showHelpMenu();
                }
                break;
            // language menu
            case 9:
                if (c == selectCommand) {
                    int index = ((ChoiceList) d).getSelectedIndex();
                    switch (index) {
                        case 0:
                            // The index matches both the LANGUAGE_CODES entry and the order of the
                            // entries in the language menu.
                            language = LANGUAGE_CODES[index];
                            resourcePath = "/en_DE.loc";
                            saveLanguage();
                            initCommands(resourcePath);
                            showMainMenu();
                            break;
                        case 1:
                            language = LANGUAGE_CODES[index];
                            resourcePath = "/de_DE.loc";
                            saveLanguage();
                            System.out.println("assd" + language);
                            initCommands(resourcePath);
                            showMainMenu();
                            break;
                        case 2:
                            language = LANGUAGE_CODES[index];
                            resourcePath = "/fr_DE.loc";
                            saveLanguage();
                            initCommands(resourcePath);
                            showMainMenu();
                            break;
                        case 3:
                            language = LANGUAGE_CODES[index];
                            resourcePath = "/sp_DE.loc";
                            saveLanguage();
                            initCommands(resourcePath);
                            showMainMenu();
                            break;
                        case 4:
                            language = LANGUAGE_CODES[index];
                            resourcePath = "/it_DE.loc";
                            saveLanguage();
                            initCommands(resourcePath);
                            showMainMenu();
                            break;
                    }
                } else if (c == backCommand) {
                    showMainMenu();
                }
                break;
        }
    }

    private void exitApp() {
        notifyDestroyed();
    }

    // creates the application commands
    private void initCommands(String resource) {
        try {
            // the application commands
            this.backCommand = new Command("Back", Command.BACK, 10);
            this.backFromResult = new Command("", Command.BACK, 10);
            this.backFromResultAlt = new Command("Back", Command.OK, 10);
            this.deleteCommand = new Command("Delete", Command.CANCEL, 10);
            this.okCommand = new Command("OK", Command.OK, 10);
            this.resultCommand = new Command("Result", Command.OK, 10);
            this.nextCommand = new Command("", Command.OK, 10);
            this.nextCommandAlt = new Command("", Command.OK, 10);
            this.selectCommand = new Command("Select", Command.OK, 10);
        } catch (Exception ex) {
            System.out.println(ex.getMessage());
        }
    }

    // shows the splash screen with the background image
    private void showSplashScreen() {
        System.out.println("showClockScreen");

        SplashCanvas splash = null;

        try {
            splash = new SplashCanvas(loadImage("/bg.png"), null, backgroundColor);
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        // If loading the splash image throws an IOException, splash stays null and the next line
        // throws.
        splash.addCommand(backCommand);
        splash.setCommandListener(this);
        display.setCurrent(splash);
        // saving the active screen as splash screen
        screenState = 1;
    }

    // shows the name form where the user can enter the names he wants to compute
    private void showNameForm() {
        int constraints = TextField.INITIAL_CAPS_WORD;

        // A new form and new inputs are built on every visit, so names typed earlier are not kept.
        this.nameForm = new FormScreen(null, Resources.menuItemStyle);
        // The form starts with Back only; onItemChanged adds Delete and OK once text is
        // entered.
        okShown = false;
        okAdded = false;
        this.name1Input = new TextInput("", "", 10, constraints);
        this.name2Input = new TextInput("", "", 10, constraints);
        nameForm.append(name1Input, Resources.backEnterStyle);
        
        try {
            nameForm.append(loadImage("/und.png"));
        } catch (IOException ex) {
            ex.printStackTrace();
        }

        nameForm.append(name2Input, Resources.backEnterStyle);

        nameForm.addCommand(backCommand);
        nameForm.setCommandListener(this);
        nameForm.setItemStateListener(this);
        display.setCurrent(nameForm);
        screenState = 4;
    }

    // show the overview after all names have been entered
    private void showOverview() {
        overviewForm = new FormScreen(null, Resources.subMenuStyle);

        overviewForm.addCommand(backCommand);
        PercentCounter resultGauge = new PercentCounter(null, "", 10, score, nextCommandAlt, nextCommand, this, Resources.transStyle);
        overviewForm.append(resultGauge);
        overviewForm.setCommandListener(this);
        display.setCurrent(overviewForm);

        screenState = 5;
    }

    // shows the credits menu
    private void showCredits(String credits) {
        TextScreen creditsScreen = new TextScreen(credits, Resources.helpSelStyle);
        creditsScreen.addCommand(backCommand);
        creditsScreen.setCommandListener(this);
        display.setCurrent(creditsScreen);
        screenState = 3;
    }

    // shows the help text menu
    private void showHelpText(String help) {
        TextScreen helpScreen = new TextScreen(help,  Resources.helpStyle);
        helpScreen.addCommand(backCommand);
        helpScreen.setCommandListener(this);
        display.setCurrent(helpScreen);
        screenState = 8;
    }

    // Shows the main menu screen, from which you can redirect to the other screens
    private void showMainMenu() {

        // shows the main menu
        System.out.println("showMainMenuScreen");
        System.out.println("PICTURES");
        ChoiceList mainMenu = new ChoiceList(null, Choice.IMPLICIT, Resources.menuStyle);

        // setting the select command for the menu
        mainMenu.setSelectCommand(selectCommand);
        mainMenu.setCommandListener(this);
        try {
            mainMenu.append("", loadImage("/but0.png"), Resources.choiceStyle);
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        try {
            mainMenu.append("", loadImage("/but1.png"), Resources.choiceStyle);
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        try {
            mainMenu.append("", loadImage("/but2.png"), Resources.choiceStyle);
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        try {
            mainMenu.append("", loadImage("/hitch.png"), Resources.choiceStyle);
        } catch (IOException ex) {
            ex.printStackTrace();
        }

        display.setCurrent(mainMenu);

        // saving the active screen as main menu
        screenState = 2;
    }

    // shows the form, where the user can select the language
    private void showLanguageMenu() {
        System.out.println("showInfoMenuScreen");
        ChoiceList infoMenu = new ChoiceList(null, Choice.IMPLICIT, Resources.listSelStyle);

        // setting the commands for the menu
        infoMenu.setSelectCommand(selectCommand);
        infoMenu.setCommandListener(this);
        infoMenu.addCommand(backCommand);

        // add the possible languages here
        infoMenu.append("English", null, Resources.buttonStyle);
        infoMenu.append("German", null, Resources.buttonStyle);
        infoMenu.append("French", null, Resources.buttonStyle);
        infoMenu.append("Spanish", null, Resources.buttonStyle);
        infoMenu.append("Italian", null, Resources.buttonStyle);

        
        display.setCurrent(infoMenu);
        screenState = 9;
    }

    // shows the help menu
    private void showHelpMenu() {

        ChoiceList helpMenu = new ChoiceList(null, Choice.IMPLICIT, Resources.listStyle);
        helpMenu.setCommandListener(this);
        helpMenu.setSelectCommand(selectCommand);
        helpMenu.addCommand(backCommand);
        helpMenu.append("Help", null, Resources.buttonStyle);
        helpMenu.append("Manufacturer", null, Resources.buttonStyle);
        helpMenu.append("Language", null, Resources.buttonStyle);

        display.setCurrent(helpMenu);
        screenState = 7;
    }

    // shows the result screen
    private void showResult() {

        TextScreen resultScreen;

        // A score above 50 uses the love style; 50 and below uses the no-love style.
        if (score > 50) {
            resultScreen = new TextScreen(buildResultSentence(), score, Resources.lovelineStyle);

        } else {
            resultScreen = new TextScreen(buildResultSentence(), score, Resources.noLoveStyle);
        }
        resultScreen.addCommand(backFromResult);
        resultScreen.addCommand(backFromResultAlt);
        resultScreen.setCommandListener(this);
        display.setCurrent(resultScreen);

        screenState = 6;

    }

    // computes the Loveline score
    private void computeScore() {
        // in order to get the actual value of the form, the following line has to be called
        nameForm.keyPressed(Canvas.KEY_POUND);

        // Arrays are sized from the text length before upper-casing, and getChars copies exactly
        // that many characters.
        char[] charArrayName1 = new char[name1Input.getText().length()];
        char[] charArrayName2 = new char[name2Input.getText().length()];

        name1Input.getText().toUpperCase().getChars(0, name1Input.getText().length(), charArrayName1, 0);
        name2Input.getText().toUpperCase().getChars(0, name2Input.getText().length(), charArrayName2, 0);

        // compute the score
        int value = 0;

        for (int i = 0; i < charArrayName1.length; i++) {
            value = value + charArrayName1[i];
        }

        for (int i = 0; i < charArrayName2.length; i++) {
            value = value + charArrayName2[i];
        }
        // Each character code counts once, so only the letters matter, not their order; the modulo
        // keeps the score between 0 and 100. Example: "AB" and "C" give 65+66+67 = 198, and 198 %
        // 101 = 97.
        score = value % 101;

    }

    // this method picks the result sentence for the score and inserts both names
    public String buildResultSentence() {
        // A score of 0 to 100 maps to line 0 to 50 of the sentence file, so the file needs at
        // least 51 lines. Example: a score of 73 picks line 36.
        int index = score / 2;
        System.out.println("/ResultSentence" + language + ".txt");
        // The file name takes the language code as it stands, as in "/ResultSentenceDE.txt", so
        // every code in LANGUAGE_CODES needs its own file.
        String[] textArray = StringSplitter.split(readResource("/ResultSentence" + language + ".txt"), '\n');
        System.out.println("aaa");
        // Each '¤' in the chosen line is replaced by the first name in upper case; a line without
        // '¤' is used unchanged.
        String[] localeSpecificResultArray = StringSplitter.split(textArray[index], '¤');
        String localeSpecificResult = localeSpecificResultArray[0];


        for (int i = 1; i < localeSpecificResultArray.length; i++) {
            localeSpecificResult = localeSpecificResult + name1.toUpperCase() + localeSpecificResultArray[i];
        }

        // In a second pass each '§' is replaced by the second name. The first name is inserted
        // before this split, so a '§' typed inside it is replaced as well.
        String[] result = StringSplitter.split(localeSpecificResult, '§');
        String resultSentence = result[0];
        
        for (int i = 1; i < result.length; i++) {
            resultSentence = resultSentence + name2.toUpperCase() + result[i];
        }

        return resultSentence;
    }

    public static String readResource(String namePath) {

        String result = "";
        // The stream comes from the String class, so namePath is resolved as an absolute path
        // within the application jar.
        InputStream in = result.getClass().getResourceAsStream(namePath);

        // intialize Byte array output stream
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];

        // read data from input stream
        int count = -1;
        try {
            while ((count = in.read(buffer, 0, buffer.length)) != -1) {
                out.write(buffer, 0, count);
            }
            // read/write the data to the byte array
            final StringBuffer sb = new StringBuffer();
            byte[] bytes = out.toByteArray();
            for (int j = 0; j < bytes.length; j++) {
                // Each byte becomes one char from 0 to 255, so the text is read as Latin-1.
                // Multi-byte UTF-8 sequences split into several characters, and a '¤' or '§'
                // marker must be stored as a single byte.
                sb.append((char) (bytes[j] & 0xFF));
            }
            result = sb.toString();

        } catch (IOException ex) {
            ex.printStackTrace();
        } finally {
            try {
                out.close();
                in.close();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
        return result;
    }

    public static Image loadImage(String name) throws IOException {

        // These names skip the cache and are decoded again on every call; on failure they return
        // null instead of throwing.
        if (name.equals("/bg.png") || name.equals("/%.png") ||
            name.equals("/0.png") || name.equals("/1.png") ||
            name.equals("/2.png") || name.equals("/3.png") ||
            name.equals("/4.png") || name.equals("/5.png") ||
            name.equals("/6.png") || name.equals("/7.png") ||
            name.equals("/8.png") || name.equals("/9.png")) {
            try {
                return Image.createImage(name);
            } catch (Exception e) {
                return null;
            }
        }

        // Other images are decoded once and shared through the static cache for the life of the
        // class.
        Object temp = imageCache.get(name);
        if (temp == null) {
            temp = Image.createImage(name);
            imageCache.put(name, temp);
        }
        return (Image) temp;
    }

    // watches the item state of the name forms and enables/disables OK Command
    public void onItemChanged(Container item) {
        // Only the name form (state 4) needs the Back/Delete and OK swapping.
        if (screenState == 4) {

            FormScreen activeForm = (FormScreen) display.getCurrent();

            // Disable/enable ok-Command depending on the string length
            if (activeForm.getCurrentItem() instanceof TextInput) {

                // the focused text input
                final TextInput strItem = (TextInput) activeForm.getCurrentItem();

                // okShown records whether the focused field last showed Delete instead of Back, so
                // the commands are swapped only when the field goes from empty to filled or back.
                if (strItem.getText().length() == 0 && okShown) {
                    // Both are removed first and the wanted one is added back, so exactly one of
                    // Back and Delete stays on the form.
                    activeForm.removeCommand(backCommand);
                    activeForm.removeCommand(deleteCommand);
                    activeForm.addCommand(backCommand);
                    okShown = false;
                } else if (strItem.getText().length() != 0 && !okShown) {
                    activeForm.removeCommand(backCommand);
                    activeForm.removeCommand(deleteCommand);
                    activeForm.addCommand(deleteCommand);
                    okShown = true;
                }
                // OK is present only while every text input has text, and okAdded keeps it
                // from being added twice.
                if (allNamesFilled(activeForm) && !okAdded) {
                    activeForm.addCommand(okCommand);
                    okAdded = true;
                }
                if (!allNamesFilled(activeForm) && okAdded) {
                    activeForm.removeCommand(okCommand);
                    okAdded = false;
                }
            }
        }
    }

    // Saves the selected language in the RMS store
    private void saveLanguage() {
        try {
            // Opening with create set to false tells a first start (store not found) apart from a
            // store that already exists.
            recordStore = RecordStore.openRecordStore("LoveLine", false);

            // if we get here, store for language settings found
            firstStart = false;
            recordStore.closeRecordStore();
        } // no record store found
        catch (RecordStoreNotFoundException rSNFE) {
            firstStart = true;
        } // other store exception
        catch (Exception e) {
        }

        // write data into record store: a new record on the first start, else it replaces the
        // one record the store holds
        try {
            recordStore = RecordStore.openRecordStore("LoveLine", true);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(bos);

            // The record holds two UTF strings, language then resource path; loadSavedData
            // reads them back in that same order.
            dos.writeUTF(language);
            dos.writeUTF(resourcePath);

            dos.close();
            byte[] data = bos.toByteArray();
            if (firstStart) {
                System.out.println("first start ");
                recordStore.addRecord(data, 0, data.length);
            } else {
                // the first record added to a record store has the ID 1
                recordStore.setRecord(1, data, 0, data.length);
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                recordStore.closeRecordStore();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    // checks if all field have been entered
    private boolean allNamesFilled(FormScreen form) {
        for (int i = 0; i < form.size(); i++) {
            if (form.get(i) instanceof TextInput) {
                final TextInput strItem = (TextInput) form.get(i);
                if (strItem.getText().length() == 0) {
                    return false;
                }
            }
        }
        return true;
    }

    // loads the saved settings from the application's RMS
    private void loadSavedData() {
        loading = true;

        if (!dataLoaded) {
            // try to open the app's record store
            // if no store is available, we have the first start
            System.out.println("before open");

            try {
                recordStore = RecordStore.openRecordStore("LoveLine", false);

                // if we get here, store exists already
                firstStart = false;

            } // no record store found
            catch (RecordStoreNotFoundException rSNFE) {
                firstStart = true;
            } // other store exception
            catch (Exception e) {
                e.printStackTrace();
            }
            System.out.println("after open");
            if (!firstStart) {
                // the application doesn't run for the first time so load the last saved
                // values in the corresponding variables
                System.out.println("not first time");

                try {
                    // Every record is read in turn, and the last one enumerated overrides the
                    // earlier ones.
                    final RecordEnumeration re = recordStore.enumerateRecords(null,
                            null,
                            false);
                    int recordId = -1;
                    byte[] data = null;
                    // and now browse through all stored records
                    while (re.hasNextElement()) {
                        recordId = re.nextRecordId();
                        // now load the actual data the recordid points to
                        data = recordStore.getRecord(recordId);
                        DataInputStream dis = new DataInputStream(new ByteArrayInputStream(data));

                        // read the stored UTFs
                        language = dis.readUTF();
                        resourcePath = dis.readUTF();

                        savedLanguage = language;
                        savedPath = resourcePath;
                        dis.close();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                } finally {
                    try {
                        recordStore.closeRecordStore();
                    } catch (Exception e) {
                    }
                }
            }
            // After the first load, later calls copy back the values saved here instead of opening
            // the store again.
            dataLoaded = true;
        } else {
            if (dataLoaded) {
                System.out.println("loadData");
                language = savedLanguage;
                resourcePath = savedPath;
            }
        }
        loading = false;
    }
}
