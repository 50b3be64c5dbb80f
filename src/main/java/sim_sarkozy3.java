/*
 * A small Processing game driven by the integer gamestate: -1 language menu, 0 title, 1 walking
 * among the crowd, 2 handshake dialog, 3 button-mashing minigame, 4 minigame lost, 5 minigame won,
 * 6 game over. Each frame draw() picks music with son(), then draws and updates the current state,
 * and ends with timertransition(), which fades out and switches state. Keyboard input goes through
 * keyPressed() to commande(), and OSC messages on port 9000 go through oscEvent(); both write the
 * same shared fields. Winning or losing the minigame moves the opinion bar by 5, and an empty
 * opinion bar ends the game.
 */
import ddf.minim.AudioPlayer;
import ddf.minim.AudioSample;
import ddf.minim.Minim;

import oscP5.OscMessage;
import oscP5.OscP5;

import processing.core.PApplet;
import processing.core.PFont;
import processing.core.PImage;

public class sim_sarkozy3 extends PApplet {

Minim minim;
AudioSample combo;
AudioPlayer titre, victory, duel, devo;

int anim = 0;
AniSprite animation1;
int numFrames;

PImage sarkoImage;
PImage gensImage;
PImage gens2Image;
PImage mainImage;
PImage guiImage;
PImage victory1Image;
PImage fail1Image;
PImage decorImage; 
PImage titreImage;
PImage fondmainImage;
PImage staminaBarImage;
PImage opinionBarImage;
PImage purchasingBarImage;
PImage healthBarImage;

PImage guifImage;
PImage victoryf1Image;
PImage failf1Image;
PImage victoryf2Image;
PImage failf2Image;
PImage victory2Image;
PImage fail2Image;


int x = 300;
int y = 300;

int gamestate=- 1;

String langue="english";

int auto;
int auto_x=-100;
int auto_y=200;

PFont font;
OscP5 oscP5;

int collision=0;

/**
 * The purchasing, opinion and fatigue values are kept in 0..100 and are also used as the pixel
 * width of their bars.
 */
float y_achat=100;
int y_sondages=30;
float y_fatigue=100;

int texte=0;
int up, down;
float stamina = 20;
int main1_y = 30;
int main1_sens;
int animmain;
int perdu=0;
int gagne =0;
float val_stamina;
float val_stamina2;

//interractions osc//

int oscleft, oscright, oscup, oscdown, oscA, oscA2, oscrot;
/**
 * Counts incoming OSC messages while the A button is held, to debounce it.
 */
int timeroscA;
int timerosc;
int timerosc2;
int soundstate;

//interractions texte//
int rectx=0;
int recty=0;
int rect2x=0;
int rect2y=0;
int dis_texte, dis_texte1, dis_texte2, pos_curseur;

/////////////////////
int timerjeu=0;
int timerlose;
int timerwin;
int timerwinX=-300; int timerwin2X=890;
int timergover;
int timergoverX=-200; int timergover2X=760;
int timerson;

///////// effet de transitionS////////////
int timertransition=128; int transition=0;






public void setup () {
  size(640, 480);
  frameRate(24);
  frame.setTitle("sim sarkozy ");

  animation1=new AniSprite("sarko_anim_00", 4);

  sarkoImage= loadImage("sarko_anim.png");
  gensImage = loadImage("gens.png");
  gens2Image =loadImage("gens2.png");
  mainImage =loadImage("main.png");
  guiImage =loadImage("gui.png");
  victory1Image =loadImage("victory1.png");
  fail1Image =loadImage("fail1.png");
  decorImage =loadImage("decor.png");
  titreImage  =loadImage("titre.png");
  fondmainImage  = loadImage("fondmain.png");
  staminaBarImage  = loadImage("staminabar.png");
  opinionBarImage =loadImage("opinionbar.png");
  purchasingBarImage =loadImage("purchasingbar.png");
  healthBarImage  = loadImage("healthbar.png");

  guifImage =loadImage("guif.png");
  victoryf1Image =loadImage("victoryf1.png");
  failf1Image =loadImage("failf1.png");
  victoryf2Image =loadImage("victoryf2.png");
  failf2Image =loadImage("failf2.png");

  victory2Image =loadImage("victory2.png");
  fail2Image =loadImage("fail2.png");

  font=loadFont("PressStartReg-36.vlw");
  textFont(font, 12); 

  oscP5 = new OscP5(this, 9000);

  //SONS//
  minim = new Minim(this);
  titre = minim.loadFile("main_music.mp3");
  duel = minim.loadFile("duel.mp3");
  victory = minim.loadFile("victory.wav");
  devo = minim.loadFile("devo.mp3");
  combo = minim.loadSample("combo.wav");
}


/**
 * Synchronized with oscEvent so OSC callbacks, which oscP5 delivers on its own thread, change
 * state only between frames.
 */
public synchronized void draw() {

  son();

  background(255);
  image(decorImage, 0, 0);


  if (gamestate == -1) {
    fill(0);
    rect(0, 0, 640, 480);
    texte4();
  }

  if (gamestate==0) {
    fill(0);
    rect(0, 0, 640, 480);  
    animation1.display(auto_x, auto_y);
    // The title sprite bounces between x 0 and x 700 at 5 px per frame.
    if (auto_x >= 700) {
      auto=-1;
    }
    if (auto ==-1) {
      auto_x-=5;
    }
    if (auto_x <= 0) {
      auto=1;
    }
    if (auto ==1) {
      auto_x+=5;
    }
    image(titreImage, 0, 0);
  }


  if (gamestate==1||gamestate==2) {

    sarko();
    gens();

    jauge();

    collision();

    texte();
  }




  if (gamestate==3) {
    image(fondmainImage, 0, 0);

    jauge();
    minigame();
  }

  if (gamestate==4) {

    image(fondmainImage, 0, 0);
    jauge();
    minigame();
    texte2();
  }

  if (gamestate==5) {
    image(fondmainImage, 0, 0);
    jauge();
    minigame();
    texte3();
  }

  if (gamestate==6) {
    fill(0);
    rect(0, 0, 640, 480);
    if (langue=="franc") {
      fill(255);
      text("Vous etes le pire président que la France ait \njamais connue. Vos singeries dans les médias se \nretournent désormais contre vous. Vous devez \ndémissionner. GAME OVER", 25, 220);
    }
    if (langue=="english") {
      fill(255);
      text("You are the worst president that France has ever \nknown. Your bullshit has now turned against you. \nYou must resign. GAME OVER", 25, 220);
    }
  }



  // Runs last so a fade that ends this frame changes gamestate only after the current state has
  // been drawn.
  timertransition();
}

public void  keyPressed() {
  commande();
}

public void collision() {
  // Sarko is clamped to x 40..480, so a collision means x is 40..65 or 450..480, beside the crowd
  // at either edge.
  if (x>65&&x<450) {
    collision=0;
  }
  else
  {
    collision=1;
  }
}


public void gens() {
  // Left and right crowd columns repeat every 160 px (rows 0, 160, 320), and the outer right
  // column every 180 px (rows 0, 180, 360).
  for (int i=0; i<480; i+=160) {
    image(gensImage, 0, i);
    image(gens2Image, 520, i);
  }
  for (int i=0; i<480; i+=180) {
    image(gens2Image, 580, i);
  }
}

public void jauge() {
  

  fill(0);
  rect(0, 0, 640, 50);

  // At 0.02 per frame a full bar empties in 5000 frames, about 208 s at 24 fps.
  y_achat-=.02;
  y_fatigue-=.02;

  //modifier les limites des barres d'énergie
  if (y_achat<=0) {
    y_achat=0;
  }
  if (y_achat>=100) {
    y_achat=100;
  }
  if (y_fatigue<=0) {
    y_fatigue=0;
  }
  // Opinion reaching zero switches to game over before the value is clamped below.
  if (y_sondages<=0) {
    gamestate=6;
  }

  noStroke();
   image(purchasingBarImage, 192, 6, y_achat, 15);

  if (y_sondages<=0) {
    y_sondages =0;
  }

  if (y_sondages>=100) {
    y_sondages=100;
  }
  noStroke();
   image(opinionBarImage, 336, 6, y_sondages, 15);

  noStroke();
   image(healthBarImage, 480, 6, y_fatigue, 15);

  if (langue=="english") {
    image(guiImage, 0, 0);
  }
  else {

    image(guifImage, 0, 0);
  }
}








public void commande() {

  if (keyCode==RIGHT) {
    // pos_curseur is the cursor offset from x 225: 0 or 135 on the language menu, 0 or 62 for
    // yes/no in the dialog.
    if (gamestate==-1) {
      pos_curseur=135;
    }  
    if (gamestate==1) {
      anim=1;
      x=x+7;
    }

    if (gamestate==2) {
      pos_curseur=62;
    }
  }




  if (keyCode==LEFT) {
    if (gamestate==-1) {
      pos_curseur=0;
    }  

    if (gamestate==1) {
      anim=1;
      x=x-7;
    }

    if (gamestate==2) {
      pos_curseur=0;
    }
  }



  //boutons du haut et bas uniquement en minijeu essentiellement 
  if (keyCode==UP) {
    // UP and DOWN each set a flag in the minigame, and minigame() adds stamina only once both are
    // set, so a player must alternate the two keys.
    if (gamestate==3) {
      up=1;
    }
    if (gamestate==1) {
      anim=1;
      y=y-7;
    }
  }

  if (keyCode==DOWN) {
    if (gamestate==1) {
      anim=1;
      y=y+7;
    }

    if (gamestate==3) {
      down=1;
    }
  }

  // The checks below run in sequence within one key press, so a branch that changes gamestate can
  // fall through into a later branch.
  if (keyCode==ENTER||keyCode==RETURN) {
    if (gamestate==-1) {
      if (pos_curseur==0) {
        langue="english";
        transition=3;
      }
      else
      {
        langue="franc";
      }
      transition=3;
    }
    if (gamestate== 0) {
      transition=2;
    }
    if (gamestate==5) {
      gagne=1;
      if (gagne==1) {
        y_sondages+=5;
        gagne=0;
      }
      transition=2;
    }
    // Choosing no sets gamestate to 1 and clears collision, so the gamestate 1 branch just below
    // sees no collision and does not reopen the dialog on the same press.
    if (gamestate==2) {

      if (pos_curseur==0) {
        transition=1;
      }
      else
      {
        gamestate=1;
      }
      texte=0;
      collision=0;
      dis_texte=0;
    }
    if (gamestate==1) {  
      if (collision==1) {
        rectx=0;
        recty=0;
        texte=1;
      }

      else
      {
        texte=0;
      }
    }
    if (gamestate==4) {
      perdu=1;
      if (perdu==1) {
        y_sondages-=5;
        perdu=0;
      }
      reinit1();
      transition=2;
    }
  }
}




public void minigame() {



  // Drain from purchasing power grows as the bar falls; a value between bands, such as 79.5,
  // leaves the previous rate in place.
  if (y_achat>=80) {
    val_stamina=.025f;
  }
  if (y_achat>=50&&y_achat<=79) {
    val_stamina=.05f;
  }
  if (y_achat>=20&&y_achat<=49) {
    val_stamina=.1f;
  }
  if (y_achat>=0&&y_achat<=19) {
    val_stamina=.15f;
  }

  if (y_fatigue>=80) {
    val_stamina2=.025f;
  }
  if (y_fatigue>=50&&y_fatigue<=79) {
    val_stamina2=.05f;
  }
  if (y_fatigue>=20&&y_fatigue<=49) {
    val_stamina2=.1f;
  }
  if (y_fatigue>=0&&y_fatigue<=19) {
    val_stamina2=.15f;
  }
  // Example: purchasing 60 and fatigue 15 give 0.05 + 0.15 = 0.2 per frame, so stamina 20 runs out
  // in 100 frames with no pumping.
  println(val_stamina+val_stamina2 + "   stamina");

  stamina -= val_stamina+val_stamina2;


  if (stamina<=0) {
    stamina=0;
    texte=2;
    gamestate=4;
  }
  if (stamina>=99) {
    gamestate=5;
  }
  noStroke();
 image(staminaBarImage, 48, 6, stamina, 15);
  // Each pump adds 1.5, so going from 20 to the winning 99 takes at least 53 pumps, more once
  // drain is counted.
  if (up==1&&down==1) 
  {
    stamina+=1.5;
    up=0;
    down=0;
    animmain=1;
    y_fatigue-=.05;
  }

  fill(0);
  // The hand moves 8 px per pump and reverses at the 0 and 30 limits.
  if (animmain==1) {

    if (main1_y >=30) {
      main1_sens=1;
    }
    if (main1_sens==1) {
      main1_y-=8;
    }
    if (main1_y <=0) {
      main1_sens=0;
    }
    if (main1_sens==0) {
      main1_y+=8;
    }

    animmain=0;
  }

  image(mainImage, 0, main1_y, 640, 480);
}



/////////////////////connection OSC
public synchronized void oscEvent(OscMessage msg) {
  // Every address stores its first argument; a value of 1 triggers the action, and the flag is
  // cleared once handled.
  if (msg.addrPattern().equals("/Padleft"))  //traiter le message OSC
  {
    oscleft=msg.get(0).intValue();
  }
  if (oscleft==1) {

    if (gamestate==1) {
      anim=1;
      x=x-7;
      oscleft=0;
    }

    if (gamestate==2) {
      pos_curseur=0;
      oscleft=0;
    }
    if (gamestate==-1) {
      pos_curseur=0;
      oscleft=0;
    }
  }

  if (msg.addrPattern().equals("/Padright"))
  {
    oscright=msg.get(0).intValue();
  }
  if (oscright==1) {

    if (gamestate==1) {
      anim=1;
      x=x+7;
      oscright=0;
    }

    if (gamestate==2) {
      pos_curseur=62;
      oscright=0;
    }
    if (gamestate==-1) {
      pos_curseur=135;
      oscright=0;
    }
  }

  if (msg.addrPattern().equals("/Padup"))
  {
    oscup=msg.get(0).intValue();
  }
  if (oscup==1&&gamestate==1) 
  {
    anim=1;
    y=y-7;
    oscup=0;
  }



  if (msg.addrPattern().equals("/Paddown"))
  {
    oscdown=msg.get(0).intValue();
  }
  if (oscdown==1&&gamestate==1) 
  {
    anim=1;
    y=y+7;
    oscdown=0;
  }

  if (msg.addrPattern().equals("/A"))
  {
    oscA=msg.get(0).intValue();
  }

  println(oscA);  
  // oscA stays 1 until cleared, so the counter advances on each incoming message of any address,
  // and oscA2 fires on the fifth.
  if (oscA==1 ) {

    timeroscA++;

    if (timeroscA>=5) {
      timeroscA=0;
      oscA2=1;
      oscA=0;
    }
  }

  if (gamestate==0&&oscA2==1) {
    transition=2;
    oscA2=0;
  }

  if (gamestate==-1&&oscA2==1) {

    if (pos_curseur==0 ) {
      langue="english";
      gamestate=0;
      oscA2=0;
    }
    else
    {
      langue="franc";
    }
    gamestate=0;
    oscA2=0;
  }

  if (oscA2==1&& gamestate==1&&collision==1 ) {
    rectx=0;
    recty=0;
    texte=1;
    oscA2=0;
  }



  println(timerosc);

  // Confirming yes also needs oscA2 to stay set through six messages, and then it enters the
  // minigame directly with stamina 20 instead of fading.
  if ( gamestate==2 &&oscA2==1) {
    if (pos_curseur==0) {
      timerosc++;
      if (timerosc>=6) {
        timerosc=0;
        stamina=20;
        oscA2=0;
        gamestate=3;
      }
    }

    else if (pos_curseur!=0) {
      texte=0;
      collision=0;
      dis_texte=0;
      oscA2=0;
      gamestate=1;
    }
  }


  if (gamestate==5 &&oscA2==1) {
    gagne=1;
    if (gagne==1) {
      y_sondages+=5;
      gagne=0;
    }
    stamina=20;
    texte=0;
    reinit1();
    rectx=0;
    recty=0;
    rect2x=0;
    rect2y=0;
    stamina=20;
    dis_texte=0;
    dis_texte1=0;
    dis_texte2=0;
    oscA2=0;
    gamestate=1;
  }


  if (gamestate==4 &&oscA2==1) {
    perdu=1;
    if (perdu==1) {
      y_sondages-=5;
      perdu=0;
    }
    oscA2=0;
    transition=2;
  }
  println(gamestate + "  gamestate");  


  // One rotation sets both flags, which counts as a full pump in minigame().
  if (msg.addrPattern().equals("/Rot"))
  {
    oscrot=msg.get(0).intValue();
    if (oscrot==1) {
      up=1;
      down=1;
    }
  }
}


/**
 * Returns dialogs, stamina, banner positions and sound timers to their start values, and rewinds
 * the victory sound so it can play again.
 */
public void reinit1() {
  texte=0;
  rectx=0;
  recty=0;
  rect2x=0;
  rect2y=0;
  stamina=20;
  dis_texte=0;
  dis_texte1=0;
  dis_texte2=0;
  timergover=0; 
  timergoverX =-200; 
  timergover2X=760;
  timerwin=0; 
  timerwinX =-300; 
  timerwin2X=890;
  timerson=0;
  timerlose=0;
  victory.rewind();
}




public void sarko() {
  // The animated sprite is shown only on frames with movement, because anim is cleared after each
  // display.
  if (anim==0) {
    image(sarkoImage, x, y);
  }  

  if (anim==1) {
    animation1.display(x, y);
    anim=0;
  }

  if (y>=420) {
    y=420;
  }
  if (y<=0) {
    y=0;
  }


  if (x<=40) {
    x=40;
  }
  if (x>=480) {
    x=480;
  }
}




public void son() {


  // The track that is not playing is rewound, so it starts from the beginning when its states come
  // back.
  if (gamestate>=0&& gamestate<=2) {
    titre.loop();
    duel.pause();
    duel.rewind();
  }

  if (gamestate>=3&& gamestate<=5) {
    duel.loop();
    titre.pause();
    titre.rewind();
  }
  if (gamestate==6) {
    devo.loop();
    titre.pause();
    duel.pause();
  }
}



public void texte() {

  // While the dialog is open, gamestate is held at 2; the box grows 12x6 per frame and reaches
  // 200x100 after 17 frames.
  if (texte==1) {
    gamestate=2;
    rectx+=12;
    recty+=6;
    if (rectx>=200 &&recty>=100) {
      rectx=200;
      recty=100;
      dis_texte=1;
    }
    stroke(255);
    fill(0, 0, 255, 100);
    rect(200, 200, rectx, recty);

    if (dis_texte==1) {
      if (langue=="english") {
        fill(255);
        text("Do you want to \nshake hands ? \n \n\n   yes  no", 205, 225);
      }
      if (langue=="franc") {
        fill(255);
        text("Voulez vous lui \nserrer la main ? \n \n\n   oui  non", 205, 225);
      }
      ellipse(225+pos_curseur, 283, 10, 10);
    }
  }
}




public void texte2() {

  // The first speech box grows, then the second, and timerlose counts only once both are full.
  if (gamestate==4&&texte==2) {

    rectx+=12;
    recty+=6;
    if (rectx>=200 &&recty>=100) {
      rectx=200;
      recty=100;
      dis_texte1=1;
    }
    stroke(255);
    fill(0, 0, 255, 100);
    rect(20, 100, rectx, recty);

    if (dis_texte1==1) {
      if (langue=="franc") {
        fill(255);
        text("Me touche pas,  \n tu me salis!", 25, 125);
      }
      if (langue=="english") {
        fill(255);
        text("Don't touch me, \n you're filthy !", 25, 125);
      }
      rect2x+=12;
      rect2y+=6;
      if (rect2x>=200 &&rect2y>=100) {
        rect2x=200;
        rect2y=100;
        dis_texte2=1;
      }
      stroke(255);
      fill(0, 0, 255, 100);
      rect(420, 100, rect2x, rect2y);

      if (dis_texte2==1) {
        fill(255);
        if (langue=="franc") {
          text("Casse toi, \npauvre con, \ncasse toi!", 425, 125);
        }
        if (langue=="english") {
          text("Piss off, \nyou fucking \nasshole, \npiss off!", 425, 125);
        }


        timerlose++;
      }
      // 48 frames is 2 s at 24 fps; timerson is incremented before the check, so combo triggers on
      // its values 1 and 2.
      if (timerlose >=48) {
        timerson++;

        if (timerson>=0&&timerson<=2) {
          combo.trigger();
        }
        // The fail banners slide 15 px per frame from -200 and 760 until both sit at x 200, about
        // 27 frames.
        timergoverX+=15;
        timergover2X-=15;
        if (langue=="english") {
          image(fail1Image, timergoverX, 200, 280, 72);
          image(fail2Image, timergover2X, 280, 280, 40);
        }
        else {
          image(failf1Image, timergoverX, 200, 280, 72);
          image(failf2Image, timergover2X, 280, 280, 40);
        }
        if (timergover2X<=200) {
          timergover2X=200;
        }
        if (timergoverX>=200) {
          timergoverX=200;
        }
      }
    }
  }
}

public void texte3() {
  stamina=99;



  // play() is called while timerwin is 5 or 10, so on the first two frames of the win screen.
  timerwin+=5;
  // The victory banners stop at x 150, 30 frames from -300 and about 50 frames from 890.
  timerwinX+=15;
  timerwin2X-=15;
  if (timerwin>=0&&timerwin<=10) {
    victory.play();
    println("son");
  }
  if (langue=="english") {
    image(victory1Image, timerwinX, 200, 330, 72);
    image(victory2Image, timerwin2X, 280, 250, 50);
  }
  else {
    image(victoryf1Image, timerwinX, 200, 330, 72);
    image(victoryf2Image, timerwin2X, 280, 250, 50);
  }
  if (timerwin>=500) {
    timerwin=500;
  }
  if (timerwinX>=150) {
    timerwinX=150;
  }
  if (timerwin2X<=150) {
    timerwin2X=150;
  }
  stamina=20;
}

public void texte4() {


  fill(255);
  text("  Language   \n \n   english    français", 205, 235);
  // The cursor sits at x 225 for English or x 360 for French.
  ellipse(225+pos_curseur, 262, 10, 10);
}


public void timertransition() {
  if (transition==1) {
    timertransition-=5;
    tint(timertransition);

    if (timertransition<=0) {
      timertransition=128;
      transition=0;
      gamestate=3;
    }
  }  

  if (transition==2) {
    timertransition-=5;
    tint(timertransition);

    if (timertransition<=0) {
      timertransition=128;
      transition=0;
      reinit1();
      gamestate=1;
    }
  }  

  if (transition==3) {
    timertransition-=5;
    tint(timertransition);

    if (timertransition<=0) {
      timertransition=128;
      transition=0;
      gamestate=0;
    }
  }
}

public static void main(String[] args) {
  PApplet.main(new String[] {"sim_sarkozy3"});
}

/**
 * An inner class, so it can call the applet's loadImage and image.
 */
class AniSprite {

  PImage[] ani;
  int frame;
  int numFrames;

  // Load one numbered png per frame
  public void loadImages(String _filename) {
    // Frame names are the prefix, a zero for indices below 10, then the index and ".png"; with
    // prefix "sarko_anim_00", frame 3 is "sarko_anim_0003.png".
    for (int i = 0; i < numFrames; i++) {
      String imageName = "";
      if (i<10) imageName += "0";
      imageName += i+".png";
      ani[i] = loadImage(_filename+imageName);
    }
  }

  AniSprite(String _filename, int _numFrames) {
    numFrames = _numFrames;
    ani = new PImage[numFrames];

    loadImages(_filename);
  }

  public void display(float xpos, float ypos) {
    // The frame counter advances before drawing, so with 4 frames the order shown is 1, 2, 3, 0.
    frame = (frame+1) % numFrames;
    image(ani[frame], xpos, ypos);
  }
}

}
