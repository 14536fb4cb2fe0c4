/*
 * Shows a fullscreen portrait list of bird sounds, plays the tapped row through a SoundPool, and
 * on request installs that row's sound as alarm, ringtone or notification. onCreate preloads
 * eighteen raw sounds into SoundId and builds one list row per entry of names. The list position,
 * the SoundId index, the images index and the setRingtone switch case must all name the same bird
 * in the same order. set_tone opens a three-option dialog whose positive button calls setRingtone
 * once per checked option. Each call copies the raw stream to external storage, stores or updates
 * its MediaStore row and makes it a system default.
 */
package com.quaveza.birdsringtones;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class Main_birds_ringtones extends Activity implements SoundPool.OnLoadCompleteListener
{
	/**
	 * Single-choice list: a tap both plays the row and checks it, and setRingtone later reads that
	 * checked position back, so the row last previewed is the one installed.
	 */
	ListView lvSimple;
	/**
	 * One drawable per row, indexed by list position; it needs at least as many entries as names,
	 * or the row loop in onCreate throws ArrayIndexOutOfBoundsException.
	 */
	int[] images;
	AlertDialog.Builder ad;
	Context context;
 
	/**
	 * Row labels, also reused as the MediaStore title of an installed file.
	 */
	String[] names;
	/**
	 * Dialog strings by index: 0 title, 1 to 3 the option labels, 4 the neutral button, 5 the
	 * positive button, 6 the suffix in the result toast, so at least seven entries are needed.
	 */
	String[] titles;
	
	/**
	 * Keys of each row map; the from array pairs them in order with imageView and textView.
	 */
	final String ATTRIBUTE_NAME_TEXT = "text";
    final String ATTRIBUTE_NAME_IMAGE = "image";
    
    /**
     * Created with a limit of one stream, so starting a new sound stops the one already playing.
     */
    SoundPool sp;
 
	/**
	 * Sample IDs by list position, filled in onCreate; a row beyond index 17 would have no sound.
	 */
	int[] SoundId = new int[18];
	
    public Main_birds_ringtones()
    {
		images = new int[] {R.drawable.bird1, R.drawable.bird2, R.drawable.bird3, R.drawable.bird4, 
        		R.drawable.bird6, R.drawable.bird7, R.drawable.blue, R.drawable.cock, R.drawable.crow, 
        		R.drawable.cuckoo, R.drawable.hawk, R.drawable.heron, R.drawable.owl, R.drawable.parrot,
        		R.drawable.ping, R.drawable.seagull, R.drawable.sparrow, R.drawable.woodpeker};
    }    
 
	@Override
    protected void onCreate(Bundle savedInstanceState) 
	{
        super.onCreate(savedInstanceState);
        
        // Must come before setContentView, which would otherwise make this call throw.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
        		WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); 
        
        setContentView(R.layout.main_birds_ringtones);
        
		// Points the volume keys at the music stream, the same stream the SoundPool plays on.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		sp = new SoundPool(1, AudioManager.STREAM_MUSIC,0);		
		sp.setOnLoadCompleteListener (this); // Listener for loaded sounds

        // load returns the sample ID at once but decodes in the background; onLoadComplete does
        // nothing, so a tap before a sample is ready just plays nothing.
        SoundId[0] = sp.load(this, R.raw.birds_in_forest, 1);
        SoundId[1] = sp.load(this, R.raw.bird2, 1);
        SoundId[2] = sp.load(this, R.raw.bird3, 1);
        SoundId[3] = sp.load(this, R.raw.bird4, 1);
        SoundId[4] = sp.load(this, R.raw.bird6, 1);
        SoundId[5] = sp.load(this, R.raw.bird7, 1);
        SoundId[6] = sp.load(this, R.raw.bluejay, 1);
        SoundId[7] = sp.load(this, R.raw.chicken, 1);
        SoundId[8] = sp.load(this, R.raw.crow, 1);
        SoundId[9] = sp.load(this, R.raw.cuckoo, 1);
        SoundId[10] = sp.load(this, R.raw.hawk, 1);
        SoundId[11] = sp.load(this, R.raw.heron, 1);
        SoundId[12] = sp.load(this, R.raw.owl, 1);
        SoundId[13] = sp.load(this, R.raw.parrot, 1);
        SoundId[14] = sp.load(this, R.raw.pinguines, 1);
        SoundId[15] = sp.load(this, R.raw.seagull, 1);
        SoundId[16] = sp.load(this, R.raw.sparrows, 1);
        SoundId[17] = sp.load(this, R.raw.woodpecker, 1);  
                
        
        // The length of names sets the row count for the loop below.
        names = getResources().getStringArray(R.array.names);       
        titles = getResources().getStringArray(R.array.titles);
                 
        // упаковываем данные в понятную для адаптера структуру
        ArrayList<Map<String, Object>> data = new ArrayList<Map<String, Object>>(names.length);
        Map<String, Object> m;
        
        for (int i = 0; i < names.length; i++) 
        {
            m = new HashMap<String, Object>();
            m.put(ATTRIBUTE_NAME_IMAGE, images[i]);
            m.put(ATTRIBUTE_NAME_TEXT, names[i]);
            data.add(m);
        }
           
        // массив имен атрибутов, из которых будут читаться данные
        String[] from = { ATTRIBUTE_NAME_IMAGE, ATTRIBUTE_NAME_TEXT };
        
        lvSimple = findViewById(R.id.lvSimple);
        lvSimple.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
  
        // SimpleAdapter binds the Integer under the image key as a drawable resource ID on the
        // ImageView.
        SimpleAdapter sAdapter = new SimpleAdapter(this, data, R.layout.item, from, new int[] { R.id.imageView, R.id.textView });
        
        lvSimple.setAdapter(sAdapter);
                        
        lvSimple.setOnItemClickListener(new AdapterView.OnItemClickListener()
		    {
				@Override
				public void onItemClick(AdapterView<?> parent, View v, int pos, long id) 
				{
					 // Arguments: left and right volume 1, priority 0, loop 0 (play once), rate 1
					 // (normal speed).
					 sp.play(SoundId[pos], 1, 1, 0, 0, 1); // Test sound from RAW resource
				}          
		    });      
    } 
 
	@Override
	protected void onDestroy() 
	{
		// After release the SoundPool cannot play or load again, so it comes last in the
		// activity's life.
		super.onDestroy();
		// Frees the SoundPool and its loaded samples.
		sp.release();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main_birds_ringtones, menu);
		// Returning true makes the inflated menu visible.
		return true;
	}

	/**
	 * Required by OnLoadCompleteListener; load results are not tracked.
	 */
	public void onLoadComplete(SoundPool soundPool, int sampleId, int status) 
	{
	}
	
	/**
	 * item_id is the dialog option index: 0 sets the alarm, 1 the ringtone and 2 the notification
	 * sound, as the two switches below apply it. Returns false, and sets nothing, when the file
	 * cannot be written.
	 */
	private boolean setRingtone(int item_id)  
	{
		byte[] buffer = null; 
		
		InputStream fIn = null;
		// This default name is kept only when no row is checked.
		String filename = "bird2_ringtone.ogg";
		
		// Picks the sound from the list's checked row, not from item_id. With no row checked the
		// position is -1, the default case opens the bird2 stream, and the filename set above is used.
		int checked = lvSimple.getCheckedItemPosition();
		switch(checked)
		{
			case 0: //Bird 1
				fIn = getBaseContext().getResources().openRawResource(R.raw.birds_in_forest);
				filename = "birds_in_forest_ringtone.ogg";
				break;
			case 1: //Bird 2
				fIn = getBaseContext().getResources().openRawResource(R.raw.bird2);
				filename = "bird2_ringtone.ogg";
				break;
			case 2: //Bird 3
				fIn = getBaseContext().getResources().openRawResource(R.raw.bird3);
				filename = "bird3_ringtone.ogg";
				break;
			case 3: //Bird 4
				fIn = getBaseContext().getResources().openRawResource(R.raw.bird4);
				filename = "bird4_ringtone.ogg";
				break;
			case 4: //Bird 5(6)
				fIn = getBaseContext().getResources().openRawResource(R.raw.bird6);
				filename = "bird6_ringtone.ogg";
				break;
			case 5: //Bird 6(7)
				fIn = getBaseContext().getResources().openRawResource(R.raw.bird7);
				filename = "bird7_ringtone.ogg";
				break;
			case 6: //Bluejay
				fIn = getBaseContext().getResources().openRawResource(R.raw.bluejay);
				filename = "bluejay_ringtone.ogg";
				break; 
			case 7: //Chicken
				fIn = getBaseContext().getResources().openRawResource(R.raw.chicken);
				filename = "chicken_ringtone.ogg";
				break; 
			case 8: //Crow
				fIn = getBaseContext().getResources().openRawResource(R.raw.crow);
				filename = "crow_ringtone.ogg";
				break; 
			case 9: //Cuckoo
				fIn = getBaseContext().getResources().openRawResource(R.raw.cuckoo);
				filename = "cuckoo_ringtone.ogg";
				break;
			case 10: //Hawk
				fIn = getBaseContext().getResources().openRawResource(R.raw.hawk);
				filename = "hawk_ringtone.ogg";
				break; 
			case 11: //Heron
				fIn = getBaseContext().getResources().openRawResource(R.raw.heron);
				filename = "heron_ringtone.ogg";
				break; 
			case 12: //Owl
				fIn = getBaseContext().getResources().openRawResource(R.raw.owl);
				filename = "owl_ringtone.ogg";
				break;
			case 13: //Parrot
				fIn = getBaseContext().getResources().openRawResource(R.raw.parrot);
				filename = "parrot_ringtone.ogg";
				break; 
			case 14: //Pinguines
				fIn = getBaseContext().getResources().openRawResource(R.raw.pinguines);
				filename = "pinguines_ringtone.ogg";
				break;  
			case 15: //Seagull
				fIn = getBaseContext().getResources().openRawResource(R.raw.seagull);
				filename = "seagull_ringtone.ogg";
				break; 
			case 16: //Sparrows
				fIn = getBaseContext().getResources().openRawResource(R.raw.sparrows);
				filename = "sparrows_ringtone.ogg";
				break; 
			case 17: //Woodpecker
				fIn = getBaseContext().getResources().openRawResource(R.raw.woodpecker);
				filename = "woodpecker_ringtone.ogg";
				break; 			
			default:
				fIn = getBaseContext().getResources().openRawResource(R.raw.bird2);
				break;
		}
       
        try 
        {
			// Reads the whole resource into memory in one call, sizing the buffer from
			// available().
			buffer = new byte[fIn.available()];
			fIn.read(buffer);
			fIn.close();
		} 
        catch (IOException e) {}
		
       // The folder sits under the external storage root and is created with its parents the first
       // time.
       String ringtonePath = Environment.getExternalStorageDirectory().getPath() + "/media/ringtone/";
	      if (!new File(ringtonePath).exists())
	      { new File(ringtonePath).mkdirs(); }   
	            
	      FileOutputStream save;
		try 
		{
			// Each bird always maps to the same file name, so choosing it again overwrites the
			// file; for example, cuckoo set as alarm and then as ringtone writes
			// cuckoo_ringtone.ogg twice, and the update branch below keeps a single row.
			save = new FileOutputStream(ringtonePath +filename);
			try
			{
				save.write(buffer);
		        save.flush();
			}
			finally
			{
		        // Closing in finally runs even if write fails; an IOException from write or close
		        // reaches the outer catch and returns false.
		        save.close();
			}
		} 
		catch (FileNotFoundException e) { return false; } 
		catch (IOException e) { return false; }	      	
	      
	      // Asks the media scanner to index the new file through its file URI.
	      sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://"+ ringtonePath +filename)));
	       
	      File ringtoneFile = new File(ringtonePath, filename);
	
	      ContentValues values = new ContentValues();	
	      values.put(MediaStore.MediaColumns.DATA, ringtoneFile.getAbsolutePath());	
	      // With no row checked the position is -1, so names[1] is used, matching the bird2 stream
	      // opened by the default case.
	      values.put(MediaStore.MediaColumns.TITLE, names[checked < 0 ? 1 : checked]);	
	      values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/ogg");	
	      values.put(MediaStore.Audio.Media.ARTIST, "Example Artist");	
	      // Only the chosen option's flag is written, so when an existing row is updated, flags
	      // set earlier stay; a file first set as ringtone and later as alarm keeps both marks.
	      switch (item_id) 
	      {
	      	case 0:
	  			values.put(MediaStore.Audio.Media.IS_ALARM, true);
	  			break;
	  		case 1:
	  			values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
	  			break;
	  		case 2:
	  			values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
	  			break;
	  	  }	
	      // Keeps the file out of music listings.
	      values.put(MediaStore.Audio.Media.IS_MUSIC, false);	
	
	      //Insert it into the database	
	      Uri uri = MediaStore.Audio.Media.getContentUriForPath(ringtoneFile.getAbsolutePath());	
	      // Updates the row already stored for this path, so the file keeps exactly one row and a
	      // default set earlier for another option still points at it. Only a new file is inserted.
	      Uri newUri;
	      // Matches on the DATA column equal to the absolute path; the result may be null, which
	      // the checks below allow for.
	      Cursor row = getContentResolver().query(uri, new String[] { MediaStore.MediaColumns._ID }, MediaStore.MediaColumns.DATA + "=?", new String[] { ringtoneFile.getAbsolutePath() }, null);
	      if (row != null && row.moveToFirst())
	      {
	    	  newUri = ContentUris.withAppendedId(uri, row.getLong(0));
	    	  getContentResolver().update(newUri, values, null, null);
	      }
	      else
	    	  newUri = getContentResolver().insert(uri, values);	
	      // Closes the cursor on both the update and the insert path.
	      if (row != null)
	    	  row.close();
	      
	      // Writes the chosen default into the system settings.
	      switch(item_id)
	  	  {
	  		case 0:
	  			RingtoneManager.setActualDefaultRingtoneUri( this, RingtoneManager.TYPE_ALARM, newUri);
	  			break;
	  		case 1:	  			
	  			RingtoneManager.setActualDefaultRingtoneUri( this, RingtoneManager.TYPE_RINGTONE,newUri);	
	  			break;
	  		case 2:	
	  			RingtoneManager.setActualDefaultRingtoneUri( this, RingtoneManager.TYPE_NOTIFICATION,newUri);
	  			break;
	  	  }	
	      return true;
	}
	
	/**
	 * Passed to showDialog; the activity builds the dialog in onCreateDialog once for this ID and
	 * shows that same instance on later calls.
	 */
	private final int IDD_THREE_BUTTONS = 0;
	
	@Override
	protected Dialog onCreateDialog(int id) 
	{
		Dialog dialog = null;
		switch(id) 
	    	{
	    	  case IDD_THREE_BUTTONS:
	    	    // Option i becomes item_id i in setRingtone: titles[1] alarm, titles[2] ringtone,
	    	    // titles[3] notification.
	    	    final String mChooseRingtones[] = { titles[1], titles[2], titles[3]  }; // Строка для Alertdialog
	    	    // Shared with both listeners; since the dialog is built once and reused, the marks
	    	    // carry over from one opening to the next.
	    	    final boolean mCheckedItems[] = { false, false, false };
	
	    	    // требуется вызов конструктора AlertDialog.Builder  
	    	    AlertDialog.Builder adb = new AlertDialog.Builder(this);
	    	    // заголовок
	    	    adb.setTitle(titles[0]);
	    	    // The back key cannot close the dialog, only the neutral or positive button.
	    	    adb.setCancelable(false);
	
	    	    adb.setMultiChoiceItems(mChooseRingtones, mCheckedItems,
	    	        new DialogInterface.OnMultiChoiceClickListener() 
	    	    	{
	    	          public void onClick(DialogInterface arg0, int which,
	    	              boolean isChecked) 
	    	          {
	    	            // which is the option index, 0 to 2.
	    	            mCheckedItems[which] = isChecked; 
	    	          }
	    	        });
		    	  
	    	    // нейтральная кнопка
	    	    adb.setNeutralButton(titles[4], new DialogInterface.OnClickListener() 
	    	    {
	    	      public void onClick(DialogInterface dialog, int id) 
	    	      {
	    	        // Closes the dialog without installing anything.
	    	        dialog.cancel();
	    	      }
	    	    });
    	    
	    	    adb.setPositiveButton(titles[5], new DialogInterface.OnClickListener() 
	    	    {
	    	      public void onClick(DialogInterface dialog, int id) 
	    	      {
	    	        StringBuilder sb = new StringBuilder();
	    	        for(int i = 0; i < mChooseRingtones.length; i++)
	    	          // Runs setRingtone once per checked option. With nothing checked no tone is set and
	    	          // the toast text is empty. An option whose file cannot be written is left out.
	    	          if(mCheckedItems[i] && setRingtone(i)) 
	    	          {
	    	        	  // For example, with alarm and notification checked and both written, the
	    	        	  // toast shows two lines: titles[1] and titles[6], then titles[3] and
	    	        	  // titles[6].
	    	        	  sb.append(mChooseRingtones[i] + " " + titles[6] + "\n");    	          
	    	          }
	    	        Toast.makeText(getApplicationContext(), sb.toString(),
	    	            Toast.LENGTH_LONG).show();
	    	      }
	    	    });
		    	  
	    	    dialog = adb.create();
	    	    break;
	    	  }
		    	  // Any other ID returns null.
		    	  return dialog;
	}	
						
	/**
	 * Takes a View so it fits the signature of a click handler.
	 */
	public void set_tone(View view)
	{ 
    	showDialog(IDD_THREE_BUTTONS);
	}
}
