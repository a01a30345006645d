/*
 * Runs a four-function calculator screen with a cat picture that changes as keys are pressed,
 * sound effects, a rotating background and an optional ad banner. Listeners set up in onCreate
 * send digits through assign and operator keys through a shared routine that folds the running
 * total thisNumber with the on-screen value via calculateBasedOnOperator, while the equals key
 * applies the pending operator itself. All buttons share lastCommand, operator, thisNumber and the
 * two TextViews, so each handler depends on the state the previous press left behind. Skin,
 * background, sound and ad choices are read from AssetLoader's preferences in onCreate and written
 * back in onStop.
 */
package app.braretec.calculatorkitty;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class MainActivity extends Activity {

    /**
     * Marks where input stands: null while a number is being typed, "+" right after any of the
     * four operator keys (not only add) before the next operand begins, and "=" once a result is
     * shown.
     */
    String lastCommand = null;
    /**
     * Running total that operator keys fold into; a zero total with no operator pending is treated
     * as no total yet. thatNumber holds only the second operand read at equals.
     */
    BigDecimal thisNumber = BigDecimal.ZERO;
    BigDecimal thatNumber = BigDecimal.ZERO;
    /**
     * '#' means nothing pending (at start or after C), '=' means a result was just computed,
     * otherwise one of + - * /.
     */
    char operator = '#';
    /**
     * Next position in imageArray for changeCatPicture; every skin has three frames, so the index
     * stays in range when the skin changes.
     */
    int imageIndex = 0;
    /**
     * Resource ids of the current skin: imageClear shows on C, CE and back, imageDefault when a
     * fresh number starts, imageEquals with a result, and the three imageArray frames cycle on
     * operator keys. changeCatSkin identifies the skin by imageClear.
     */
    int imageClear, imageDefault, imageEquals, imageArray[];

    /**
     * Index of the background changeBackground will show next, not the one on screen; onStop saves
     * it in that form.
     */
    int bgIndex=0;

     TextView screen,subscreen;
     Button    zero,one,two,three,four,five,six,seven,eight,nine,add,subtract,multiply,
            divide,C,CE,equal,dot,negative,back,menuButton;
    ImageView cat;
    LinearLayout bg;
    Activity activity;

    SharedPreferences settings;
    /**
     * wantSound is toggled by the mute menu item; hasAds is only read and written back unchanged.
     */
    boolean wantSound, hasAds;
    AudioManager mgr;

    AdView adView;
    AdRequest adRequest;

    InterstitialAd interstitial;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // -----------------------------------
        // User Preferences
        // -----------------------------------
        AssetLoader.load(this);
        // AssetLoader.load has to run first because settings is taken from it on the next line.
        settings = AssetLoader.settings;
        activity = this;

        MobileAds.initialize(this, getString(R.string.admob_app_id));

        // cat starts out with the default skin
        imageClear    = settings.getInt("imageClear",   R.drawable.cat0);
        imageDefault  = settings.getInt("imageDefault", R.drawable.cat1);
        imageEquals   = settings.getInt("imageEquals",  R.drawable.cat5);
        // Saved values are raw resource ids; changeCatSkin falls back to the cat skin for any
        // imageClear it does not recognise.
        imageArray    = new int[3];
        imageArray[0] = settings.getInt("imageArray_0", R.drawable.cat2);
        imageArray[1] = settings.getInt("imageArray_1", R.drawable.cat3);
        imageArray[2] = settings.getInt("imageArray_2", R.drawable.cat4);

        // Example: a saved 2 becomes 1 here, so changeBackground shows background3 and leaves
        // bgIndex at 2 again; a saved 0 becomes -1, which falls through to the default background
        // and resets to 0.
        bgIndex = settings.getInt("bgIndex", 0) -1; // correct for the increment in changeBackground()

        wantSound = settings.getBoolean("sound", true);
        hasAds    = settings.getBoolean("hasAds", true);


        // ------------------------------------
        // Link component var's to Java objects
        // ------------------------------------
        zero=     findViewById(R.id.bZero);
        one  =    findViewById(R.id.bOne);
        two  =    findViewById(R.id.bTwo);
        three=    findViewById(R.id.bThree);
        four =    findViewById(R.id.bFour);
        five =    findViewById(R.id.bFive);
        six  =    findViewById(R.id.bSix);
        seven=    findViewById(R.id.bSeven);
        eight=    findViewById(R.id.bEight);
        nine =    findViewById(R.id.bNine);
        add  =    findViewById(R.id.bAdd);
        subtract= findViewById(R.id.bSubtract);
        multiply= findViewById(R.id.bMultiply);
        divide =  findViewById(R.id.bDivide);
        equal  =  findViewById(R.id.bEqual);
        dot    =  findViewById(R.id.bDot);
        C      =  findViewById(R.id.bC);
        CE     =  findViewById(R.id.bCE);
        back   =  findViewById(R.id.bBack);
        negative= findViewById(R.id.bNegative);
        menuButton=findViewById(R.id.bMenu);

        cat    =  findViewById(R.id.cat);
        cat.setImageResource(imageDefault);
        // Sizes the cat from the display width once the view is found and shows the default
        // picture.
        adjustCat();
        bg     =  findViewById(R.id.bg);
        // Needs bg assigned first and consumes the decremented bgIndex.
        changeBackground();

        screen =  findViewById(R.id.screen);
        // The screen starts at "0" because assign replaces a lone "0" and the operator keys parse
        // this text.
        screen.setText("0");
        screen.setHorizontallyScrolling(true);
        subscreen= findViewById(R.id.subscreen);
        subscreen.setText(null);
        subscreen.setHorizontallyScrolling(true);

        mgr=(AudioManager)getSystemService(Context.AUDIO_SERVICE);
        // Mutes the system stream while the calculator is in front; onPause and onStop unmute it
        // and onResume mutes it again.
        mgr.setStreamMute(AudioManager.STREAM_SYSTEM, true);  //MUTE SYSTEM SOUNDS
        // Hardware volume keys adjust the music stream while this activity is shown.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);


        // Hands the saved sound preference to AssetLoader; the mute menu item calls it again with
        // the toggled value.
        AssetLoader.sound(wantSound);

        // Ads load only when the stored hasAds flag is true, its default; otherwise adView is
        // never looked up and stays null.
        if(hasAds==true) {
            Log.i("ADS", "Ads triggered");
            adView = findViewById(R.id.ad);
            adRequest = new AdRequest.Builder()
                    .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                    .addTestDevice("35448F86DAD7507DB8BCD7B11E889BCB")
                    .addTestDevice("5816621A4E646B1A4AB2EEE1A5D4749D")
                    .addTestDevice("6179FEB497D06BEFA71DA8306E6FD494")
                    .addTestDevice("D193087F2170FCDD8CB80CB011B181FF")
                    .build();
            adView.loadAd(adRequest);
        }

        // -----------------------------------
        // Listeners
        // -----------------------------------
        menuButton.setOnClickListener(new View.OnClickListener() {
            // Opens the same options menu that onOptionsItemSelected handles.
            public void onClick(View v) {
                openOptionsMenu();
            }
        });

        // Tapping the cat moves to the next skin with a sound; the menu item does the same switch
        // without a sound.
        cat.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                playSound(AssetLoader.sound3);
                changeCatSkin();
            }
        });

        // Each digit key passes its character to assign, which chooses between replacing,
        // appending and starting over.
        zero.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                assign("0");
            }
        });

        one.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                assign("1");
            }
        });

        two.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                assign("2");
            }
        });

        three.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                assign("3");
            }
        });

        four.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                assign("4");
            }
        });

        five.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                assign("5");
            }
        });

        six.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                assign("6");
            }
        });

        seven.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                assign("7");
            }
        });

        eight.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                assign("8");
            }
        });

        nine.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                assign("9");
            }
        });

        add.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The divide-by-zero check comes first, so a zero divisor is never folded into the
                // total; when it stops the press, only a toast and a sound happen and no state
                // changes.
                if(stopDivideByZero()==false) {
                    changeCatPicture();
                    playSound(AssetLoader.sound2);

                    // re-push when the 2nd press occurs
                    if (lastCommand == "+") {
                        // Example: after "5 + " a press of − cuts the last three characters and
                        // gives "5 - "; thisNumber is untouched, so only the pending operator
                        // switches. The length guard avoids a negative cut on a shorter subscreen.
                        if (subscreen.getText().length() >= 3)
                            subscreen.setText(subscreen.getText()
                                    .subSequence(0, subscreen.getText().length() - 3) + " + ");
                        operator = '+';
                    } else {
                        // mark an operator as the last command
                        lastCommand = "+";

                        // A pending operator folds the running total with the screen value,
                        // which chains results: 2 + 3 then − makes thisNumber 5, and 3 − 3 then −
                        // keeps a total of 0. With none pending, a nonzero total (a result after
                        // equals) is kept, and a zero total is simply replaced by the screen value.
                        if (thisNumber.compareTo(BigDecimal.ZERO) != 0 || (operator != '#' && operator != '='))
                            thisNumber = calculateBasedOnOperator();
                        else
                            thisNumber = new BigDecimal(screen.getText().toString());

                        // Appends the typed operand and symbol to the expression history, then
                        // empties the screen so assign's "+" branch starts the next operand from
                        // an empty string.
                        subscreen.setText("" + subscreen.getText() + screen.getText() + " + ");
                        screen.setText("");
                        operator = '+';
                    }
                }
            }
        });

        // Same flow as add with " - " as the segment; lastCommand is set to "+" here too, since
        // that marker stands for any operator.
        subtract.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if(stopDivideByZero()==false) {
                    changeCatPicture();
                    playSound(AssetLoader.sound2);

                    // re-push when the 2nd press occurs
                    if (lastCommand == "+") {
                        if (subscreen.getText().length() >= 3)
                            subscreen.setText(subscreen.getText()
                                    .subSequence(0, subscreen.getText().length() - 3) + " - ");
                        operator = '-';
                    } else {
                        // mark an operator as the last command
                        lastCommand = "+";

                        if (thisNumber.compareTo(BigDecimal.ZERO) != 0 || (operator != '#' && operator != '='))
                            thisNumber = calculateBasedOnOperator();
                        else
                            thisNumber = new BigDecimal(screen.getText().toString());

                        subscreen.setText("" + subscreen.getText() + screen.getText() + " - ");
                        screen.setText("");
                        operator = '-';
                    }
                }
            }
        });

        // Every symbol segment is one character between two spaces, so the length-3 cut in the
        // re-push branch removes exactly the previous operator for all four keys.
        multiply.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if(stopDivideByZero()==false) {
                    changeCatPicture();
                    playSound(AssetLoader.sound2);

                    // re-push when the 2nd press occurs
                    if (lastCommand == "+") {
                        if (subscreen.getText().length() >= 3)
                            subscreen.setText(subscreen.getText()
                                    .subSequence(0, subscreen.getText().length() - 3) + " " + (char) 0x00D7 + " ");
                        operator = '*';
                    } else {
                        // mark an operator as the last command
                        lastCommand = "+";

                        if (thisNumber.compareTo(BigDecimal.ZERO) != 0 || (operator != '#' && operator != '='))
                            thisNumber = calculateBasedOnOperator();
                        else
                            thisNumber = new BigDecimal(screen.getText().toString());

                        subscreen.setText("" + subscreen.getText() + screen.getText() + " " + (char) 0x00D7 + " ");
                        screen.setText("");
                        operator = '*';
                    }
                }
            }
        });

        divide.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // A pending division by a zero operand is stopped here before
                // calculateBasedOnOperator can reach its divide case.
                if(stopDivideByZero()==false) {
                    changeCatPicture();
                    playSound(AssetLoader.sound2);

                    // re-push when the 2nd press occurs
                    if (lastCommand == "+") {
                        if (subscreen.getText().length() >= 3)
                            subscreen.setText(subscreen.getText()
                                    .subSequence(0, subscreen.getText().length() - 3) + " " + (char) 0x00F7 + " ");
                        operator = '/';
                    } else {
                        // mark an operator as the last command
                        lastCommand = "+";

                        if (thisNumber.compareTo(BigDecimal.ZERO) != 0 || (operator != '#' && operator != '='))
                            thisNumber = calculateBasedOnOperator();
                        else
                            thisNumber = new BigDecimal(screen.getText().toString());

                        subscreen.setText("" + subscreen.getText() + screen.getText() + " " + (char) 0x00F7 + " ");
                        screen.setText("");
                        operator = '/';
                    }
                }
            }
        });

        equal.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if(stopDivideByZero()==false) {
                    // Right after an operator the screen is empty and would not parse, so equals
                    // only plays a sound then.
                    if (lastCommand == "+") {
                        // no second operand yet
                        playSound(AssetLoader.clearsound);
                    } else {
                        // Clears the expression history so only the result remains; operator
                        // becomes '=' below, so a following operator key keeps this result as the
                        // total.
                        subscreen.setText("");
                        lastCommand = "=";
                        thatNumber = new BigDecimal(screen.getText().toString());
                        Log.d("MATH", "thisNumber is " + thisNumber);
                        Log.d("MATH", "thatNumber is " + thatNumber);

                        cat.setImageResource(imageEquals);
                        playSound(AssetLoader.equalssound);
                        // Kept only for the log line, since thisNumber is overwritten by the
                        // result.
                        BigDecimal thisNumberOld = thisNumber;

                        // do the calculations based on code
                        if (operator == '+')
                            thisNumber = thisNumber.add(thatNumber);
                        else if (operator == '-')
                            thisNumber = thisNumber.subtract(thatNumber);
                        else if (operator == '*')
                            thisNumber = thisNumber.multiply(thatNumber);
                        else if (operator == '/') {
                            // Division keeps 8 decimal places rounded half up, then drops trailing
                            // zeros: 1 ÷ 3 gives 0.33333333, 10 ÷ 4 gives 2.5, and 100 ÷ 1 gives
                            // 1E+2 because stripping an integer's zeros moves them into the
                            // exponent.
                            thisNumber = thisNumber.divide(thatNumber, 8, RoundingMode.HALF_UP).stripTrailingZeros();
                        } else
                            thisNumber = thatNumber;

                        Log.d("MATH", thisNumberOld + "" + operator + new BigDecimal(screen.getText().toString()) + "=" + thisNumber);
                        // A repeated equals arrives with operator '=', so the final else copies
                        // the screen value: 2 + 3 = shows 5 and another = still shows 5.
                        screen.setText("" + thisNumber);
                        operator = '=';
                    }
                }
            }
        });


        dot.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // After an operator the screen is empty, so a dot starts the operand as "." and a
                // following digit gives ".5", which BigDecimal parses.
                playSound(AssetLoader.sound3);
                // A result in exponent form, such as 1E+3, takes no dot either: it would not parse.
                if(!((String) screen.getText()).contains(".") && !((String) screen.getText()).contains("E"))
                    screen.setText(screen.getText() + ".");

            }
        });

        // Full reset to the start state; operator returns to '#' so the next operator key takes
        // the screen value as a fresh total.
        C.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                playSound(AssetLoader.clearsound);
                cat.setImageResource(imageClear);

                thisNumber = BigDecimal.ZERO;
                thatNumber = BigDecimal.ZERO;
                operator = '#';
                lastCommand = null;

                screen.setText("0");
                subscreen.setText("");
            }
        });

        CE.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                playSound(AssetLoader.clearsound);
                cat.setImageResource(imageClear);

                // The state reset runs only when this test finds the subscreen empty; with an
                // expression pending it is skipped, so thisNumber and operator survive and the
                // next operand continues the calculation.
                if (subscreen.getText() == "") {
                    thisNumber = BigDecimal.ZERO;
                    thatNumber = BigDecimal.ZERO;
                    operator = '#';
                    lastCommand = null;

                    subscreen.setText("");
                }
                // The entry becomes "0", which assign replaces on the next digit.
                screen.setText("0");
            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                playSound(AssetLoader.clearsound);
                cat.setImageResource(imageClear);

                // An empty screen, as after an operator, or a lone "0" goes to the else branch and
                // simply becomes "0".
                if ((screen.getText().length() > 0) && !screen.getText().equals("0")) {
                    String s = ((String) screen.getText()).substring(0, screen.getText().length() - 1);

					// clean up NumberFormatExceptions: drop a dangling exponent, such as the E+ left of 1E+3
					s = s.replaceFirst("[eE][+-]?$", "");
					
                    // Deleting the last digit of "-5" or ".5" leaves "-" or ".", which is not a
                    // number. An empty screen is also replaced by "0" so that later parsing still
                    // works.
                    if(s.equals("") || s.equals("-") || s.equals(".") || s.equals("-.")) { screen.setText("0"); }
                    else { screen.setText(s); }
                } else {
                    screen.setText("0");
                }
                // After equals the shown result is the running total, so the edited value must
                // reach thisNumber: 125 trimmed to 12 and then + continues from 12, not 125.
                if(lastCommand=="=")
                    thisNumber = new BigDecimal(screen.getText().toString());
            }
        });

        negative.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Toggling on an empty screen after an operator gives "-", which prefixes the next
                // digit; lastCommand is still "+" then, so no key parses the lone "-".
                playSound(AssetLoader.sound3);
                // on or off?
                if (!((String) screen.getText()).startsWith("-"))
                    screen.setText("-" + screen.getText());
                else
                    screen.setText(((String) screen.getText()).substring(1));
                // Same reason as back: after equals, result 5 toggled to -5 and then × continues
                // from -5.
                if (lastCommand == "=")
                    thisNumber = new BigDecimal(screen.getText().toString());
            }
        });

    }



    //
    //      Methods()
    //
    // ------------------------------------------------
    private void assign(String num){
        playSound(AssetLoader.sound1);
        // Branch order matters. A lone "0" is always replaced, and the marker cleared, so that the
        // next digit is appended. After equals a digit starts a fresh calculation. After an
        // operator the empty screen starts the second operand and clears the marker. Only plain
        // typing is capped at 12 characters.
        if (screen.getText().equals("0")) {
            screen.setText(num);
            lastCommand = null;
            cat.setImageResource(imageDefault);
        } else if (lastCommand == "=") {
            // Zeroing the total while operator is still '=' makes the next operator key take the
            // new screen value as a fresh total instead of folding the old result.
            thisNumber = BigDecimal.ZERO;
            thatNumber = BigDecimal.ZERO;
            screen.setText(num);
            lastCommand = null;
            cat.setImageResource(imageDefault);
        } else if (lastCommand == "+") {
            screen.setText(screen.getText() + num);
            lastCommand = null;
        }  else if (screen.getText().length()<12){
            // At 12 characters a further digit is dropped silently, after its sound has already
            // played.
            screen.setText(screen.getText() + num);
        }
    }

    /**
     * Applies the pending operator to thisNumber and the parsed screen value and returns the
     * answer without storing it; callers assign it to thisNumber. Case '=' returns thisNumber
     * unchanged, so an operator after a result keeps that result, and any other value such as '#'
     * yields zero. The operator keys call this only outside the "+" state, when the screen is no
     * longer empty.
     */
    private BigDecimal calculateBasedOnOperator(){
        BigDecimal answer = BigDecimal.ZERO;
        BigDecimal onscreenNumber = new BigDecimal(screen.getText().toString());

        switch(operator){
            case '+': answer = thisNumber.add(onscreenNumber); break;
            case '-': answer = thisNumber.subtract(onscreenNumber); break;
            case '*': answer = thisNumber.multiply(onscreenNumber); break;
            // Same 8-place, half-up division as the equals key, so chained and final results round
            // alike.
            case '/': answer = thisNumber.divide(onscreenNumber, 8, RoundingMode.HALF_UP).stripTrailingZeros(); break;
            case '=': answer = thisNumber; break;
            default : break;
        }
        Log.d("MATH", "" + thisNumber + operator + new BigDecimal(screen.getText().toString()) + "=" + answer);
        return answer;
    }

    /**
     * Shows the operator frames in turn; the wrap check runs before the lookup, so after index 2
     * the count goes back to 0 and frames run 0, 1, 2, 0.
     */
    private void changeCatPicture(){
        // reset back to first image

        if(imageIndex == imageArray.length){
            imageIndex = 0;
        }
        cat.setImageResource(imageArray[imageIndex]);
        imageIndex++;
    }

    /**
     * Scales the cat to the display width while keeping the aspect ratio of cat1, whatever skin is
     * active: a 1080-pixel screen and a 540×400 image give scale 2 and a 1080×800 view.
     */
    private void adjustCat(){
        // resize kitty based on screen size
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        double screenWidth = metrics.widthPixels;
        BitmapDrawable bd=(BitmapDrawable) this.getResources().getDrawable(R.drawable.cat1);
        int imageWidth = bd.getBitmap().getWidth();
        int imageHeight = bd.getBitmap().getHeight();

        double scale = screenWidth/imageWidth;

        cat.getLayoutParams().width = (int)(scale * imageWidth);
        cat.getLayoutParams().height = (int)(scale * imageHeight);
    }

    /**
     * Shows the background at bgIndex and advances it: 0, 1 and 2 show background2, background3
     * and background4, and any other value, including 3 and the -1 onCreate can produce, shows the
     * default background and sets 0, giving the ring background, background2, background3,
     * background4.
     */
    private void changeBackground(){
        // reset back to first image

        if(bgIndex==0) bg.setBackgroundResource(R.drawable.background2);
        else if(bgIndex==1) bg.setBackgroundResource(R.drawable.background3);
        else if(bgIndex==2) bg.setBackgroundResource(R.drawable.background4);
        else {
            bg.setBackgroundResource(R.drawable.background);
            bgIndex = 0;
            return;
        }
        bgIndex++;

    }

    /**
     * Moves to the next skin in a fixed ring, cat, tux, black, tabby, gray and back to cat, keyed
     * on imageClear. Each branch builds a fresh three-frame imageArray so imageIndex stays valid,
     * and the new default picture is shown at once.
     */
    private void changeCatSkin(){
        if(imageClear==R.drawable.cat0){
            imageClear = R.drawable.tux0;
            imageDefault = R.drawable.tux1;
            imageEquals = R.drawable.tux5;
            imageArray = new int[3];
            imageArray[0] = R.drawable.tux2;
            imageArray[1] = R.drawable.tux3;
            imageArray[2] = R.drawable.tux4;
        }
        else if(imageClear==R.drawable.tux0){
            imageClear = R.drawable.black0;
            imageDefault = R.drawable.black1;
            imageEquals = R.drawable.black5;
            imageArray = new int[3];
            imageArray[0] = R.drawable.black2;
            imageArray[1] = R.drawable.black3;
            imageArray[2] = R.drawable.black4;
        }
         else if(imageClear==R.drawable.black0){
            imageClear = R.drawable.tabby0;
            imageDefault = R.drawable.tabby1;
            imageEquals = R.drawable.tabby5;
            imageArray = new int[3];
            imageArray[0] = R.drawable.tabby2;
            imageArray[1] = R.drawable.tabby3;
            imageArray[2] = R.drawable.tabby4;
        }
        else if(imageClear==R.drawable.tabby0){
            imageClear = R.drawable.gray0;
            imageDefault = R.drawable.gray1;
            imageEquals = R.drawable.gray5;
            imageArray = new int[3];
            imageArray[0] = R.drawable.gray2;
            imageArray[1] = R.drawable.gray3;
            imageArray[2] = R.drawable.gray4;
        }
        else {
                imageClear = R.drawable.cat0;
                imageDefault = R.drawable.cat1;
                imageEquals = R.drawable.cat5;
                imageArray = new int[3];
                imageArray[0] = R.drawable.cat2;
                imageArray[1] = R.drawable.cat3;
                imageArray[2] = R.drawable.cat4;
            }
        cat.setImageResource(imageDefault);
    }

    /**
     * Returns true, with a sound and a toast, when a division is pending and the screen value is
     * zero, and the caller then ignores the key. The test is skipped right after an operator, when
     * the screen is empty and would not parse. Example: 6 ÷ 0 followed by = or any operator shows
     * the toast and leaves all state as it was.
     */
    private boolean stopDivideByZero(){
        boolean stopped=false;

        if(lastCommand != "+")
            if( (operator == '/') && (new BigDecimal(screen.getText().toString()).compareTo(BigDecimal.ZERO) == 0)){
                stopped = true;
                playSound(AssetLoader.clearsound);
                Toast.makeText(activity, "Cannot divide by zero", Toast.LENGTH_SHORT).show();
            }
        return stopped;
    }

    /**
     * Rewinds before starting, so every press replays the sound from the beginning even if it is
     * still playing; any exception, such as one from a null player, is swallowed so a key press
     * never fails on sound.
     */
    private static void playSound(MediaPlayer sound){
        try{
            sound.seekTo(0);
            sound.start();
        }
        catch(Exception e){
        }
    }

    // -----------------------------------------------------------
    //       LIFECYCLE METHODS [onStop(),onDestroy()] cleanup
    // -----------------------------------------------------------
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.
        MenuInflater inflater = getMenuInflater();
        // Supplies the menu items that onOptionsItemSelected dispatches on, opened by the menu key
        // or menuButton.
        inflater.inflate(R.menu.options, menu);
        return true;
    }

    /**
     * changeBg falls through to the shared return true, mute returns directly, changeCatSkin
     * returns false after switching, and unknown items go to the framework.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {

            case R.id.changeBg:
                changeBackground();
                break;
            case R.id.changeCatSkin:
                changeCatSkin();
                return false;
            // The toggled value reaches the preferences only in onStop.
            case R.id.mute:
                wantSound = !wantSound;
                AssetLoader.sound(wantSound);
                return true; // no need to break this
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

    @Override
    public void onResume(){
        super.onResume();
        // Mutes the system stream again each time the activity returns to the front, undoing
        // onPause.
        mgr.setStreamMute(AudioManager.STREAM_SYSTEM, true);
    }

    @Override
    public void onPause(){
        super.onPause();
        // Unmutes on leaving the front so the system stream is not left muted while the calculator
        // is in the background.
        mgr.setStreamMute(AudioManager.STREAM_SYSTEM, false);
    }

    @Override
    public void onStop(){
        super.onStop();
        mgr.setStreamMute(AudioManager.STREAM_SYSTEM, false);

        // Saves the skin ids, the next-background index and both flags; imageArray always holds
        // three entries, matching the fixed loop count, and commit writes synchronously before
        // onStop returns.
        SharedPreferences.Editor editor = settings.edit();

        editor.putInt("imageClear", imageClear);
        editor.putInt("imageDefault", imageDefault);
        editor.putInt("imageEquals", imageEquals);

        for(int i=0;i<3;i++){
            editor.putInt("imageArray_"+i,imageArray[i]);
        }
        // Stored as the next index; onCreate subtracts one so the same background appears again.
        editor.putInt("bgIndex", bgIndex);
        editor.putBoolean("sound",wantSound);
        editor.putBoolean("hasAds",hasAds);

        editor.commit();
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
    }
}
