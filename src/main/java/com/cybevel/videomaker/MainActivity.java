/*
 * Runs the home screen. It shows an interstitial ad unless a purchase flag is stored, asks for
 * storage permission, and wires the buttons for a new video, the saved videos, rating, sharing and
 * two upgrades. Billing goes through IabHelper: onCreate starts setup, a successful setup queries
 * the inventory, and an upgrade tap launches a purchase flow whose listener records the bought
 * item. Purchases live in static flags that other screens read and in a private preferences file
 * read at the next start. One reused progress dialog covers the billing waits.
 */
package com.cybevel.videomaker;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cybevel.videomaker.util.IabHelper;
import com.cybevel.videomaker.util.IabResult;
import com.cybevel.videomaker.util.Inventory;
import com.cybevel.videomaker.util.Purchase;
import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;

import java.io.File;

public class MainActivity extends AppCompatActivity {
    /**
     * Static so other screens, such as ReleaseActivity, read them without a reference to this
     * activity; each process starts with both false, and only the billing listeners below set
     * them.
     */
    public static boolean isPremium = false;
    public static boolean isPro = false;
    /**
     * Built while fields initialise, with this activity as context; onCreate shows it once, and
     * only when neither upgrade flag is stored.
     */
    StartAppAd startAppAd = new StartAppAd(this);
    private static final int RC_REQUEST = 1001;
    
    SharedPreferences androidPref;
    /**
     * Each id serves twice: as the product passed to the purchase flow and as the preference key
     * that remembers it was bought.
     */
    private final String ADS_FREE = "ads_free_version";
    private final String PRO_APP = "pro_version";
    SharedPreferences.Editor edit;
  
    ImageView rate;
    ImageView help;
    ImageView pro;
    ImageView ads_free;
    /**
     * Stores true under the key; commit writes before returning, so a purchase recorded here is
     * still known on the next start.
     */
    public void savedata(String key) {
        SharedPreferences.Editor edit;
    	edit = androidPref.edit();
		edit.putBoolean(key, true);
		edit.commit();
	}
/**
 * A key never saved reads as false, so a fresh install counts as not upgraded.
 */
public boolean getdata(String key)
{
	boolean res;
	res=androidPref.getBoolean(key, false);
	return res;

}
	public boolean showAd() {
	    return true;
	}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StartAppSDK.init(this, "YOUR_STARTAPP_APP_ID", true);
        setContentView(R.layout.main);
        getSupportActionBar().hide();
        // Must be set before getdata below; the purchase listener also writes through it via
        // savedata.
        androidPref = getSharedPreferences("Selfie Sketch", MODE_PRIVATE);
    
        rate = (ImageView) findViewById(R.id.rate);
        help = (ImageView) findViewById(R.id.how_to_use);
        ads_free = (ImageView) findViewById(R.id.ads_free);
        pro = (ImageView) findViewById(R.id.pro);
        if (!getdata(PRO_APP) && !getdata(ADS_FREE) )
        {
        	
        	startAppAd.showAd();
        }
        MarshMallowPermission marshMallowPermission = new MarshMallowPermission(MainActivity.this);
      
        //For checking External storage permission
        if (!marshMallowPermission.checkPermissionForExternalStorage()) {
            marshMallowPermission.requestPermissionForExternalStorage();
        }
        		
        makevideo = (TextView) findViewById(R.id.makevideo);
        myvideo = (TextView) findViewById(R.id.myideos);
        btnselect = (LinearLayout) findViewById(R.id.createnew_btn);
        myslideshow = (LinearLayout) findViewById(R.id.myslideshow_btn);
        
        
        btnselect.setOnClickListener(new CreateNewClickListener());
        myslideshow.setOnClickListener(new OpenLapseClickListener());
        Typeface typeface=Typeface.createFromAsset(getAssets(),"fonts/FREESCPT.ttf");
        makevideo.setTypeface(typeface);
        myvideo.setTypeface(typeface);
        
        rate.setOnClickListener(new View.OnClickListener() {
			
	@Override
	public void onClick(View v) {

		// The market URI targets this app's own package; if no installed app handles it,
		// startActivity throws ActivityNotFoundException and the toast is shown instead.
		Uri uri = Uri.parse("market://details?id=" + getPackageName());
	    
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		try
		{
			startActivity(intent);
		}
		catch(ActivityNotFoundException e)
		{
		    Toast.makeText(getApplicationContext(), "Sorry, Google Play is required to rate this app", Toast.LENGTH_SHORT).show();
		}
                

			}
		});
		 
		// Both upgrade buttons take the same path through intiatefor and differ only in the
		// product id.
		ads_free.setOnClickListener(new View.OnClickListener() {
			

	@Override
	public void onClick(View v) {
		
			 
		intiatefor(ADS_FREE);
      
    }
	
			});
		
		pro.setOnClickListener(new View.OnClickListener() {
			

	@Override
	public void onClick(View v) {
	

		intiatefor(PRO_APP);
	
    }
			});
			
help.setOnClickListener(new View.OnClickListener() {
	
	@Override
	public void onClick(View v) {

		// Shares a plain-text invitation with the store page of this package through a chooser, so
		// the user picks the target app.
		Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT,
                "Make exceptional videos using your photoes\n Download Link:"
                        + "https://play.google.com/store/apps/details?id=" + getPackageName());
        sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Music Video Maker");
        startActivity(Intent.createChooser(sharingIntent, "Share using"));

	}
});
		String base64EncodedPublicKey=	"YOUR_BASE64_ENCODED_PUBLIC_KEY";
// Assigned before startSetup so the setup listener's null check sees it; setup finishes
// asynchronously and the listener then asks for the inventory.
mHelper = new IabHelper(this, base64EncodedPublicKey);
		
		mHelper.startSetup(new
		IabHelper.OnIabSetupFinishedListener() {
			
		public void onIabSetupFinished(IabResult result) {

		// On failure the inventory query is skipped, so the static flags keep their earlier
		// values.
		if (!result.isSuccess()) {
		
		// Oh noes, there was a problem.
		
		complain("Problem setting up in-app billing: " + result);
		
		return;
		
		}
		if(mHelper!=null)
		mHelper.queryInventoryAsync(mGotInventoryListener);
		
		}
		});
	
      
    }
/**
 * Shows the wait dialog and starts the purchase flow; the callee shows it again, which changes
 * nothing since one dialog instance is reused.
 */
public void intiatefor(String endPoint) {
	
	setWaitScreen(true);
    onUpgradeAppButtonClicked(endPoint);
 
  

}
    protected void iabReadyForWork() {
    }
    /**
     * An empty developer payload is sent; RC_REQUEST is the request code given to the flow, whose
     * outcome reaches mPurchaseFinishedListener.
     */
    private void onUpgradeAppButtonClicked(String endpoint) {
       
        setWaitScreen(true);
        String payload = "";

        mHelper.launchPurchaseFlow(this, endpoint, RC_REQUEST,
                mPurchaseFinishedListener, payload);
        
    }
    IabHelper mHelper;
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result,
                                             Inventory inv) {

            // Have we been disposed of in the meantime? If so, quit.
            if (mHelper == null)
                return;

            // Is it a failure?
            if (result.isFailure()) {
                complain("Failed to query inventory: " + result);
                return;
            }
          
            // If the inventory has details for the ads-free item, that item's purchase decides
            // isPremium; otherwise the pro purchase does, and isPro is not changed here. Example:
            // no ads-free details and an owned pro item give isPremium true.
            if(inv.hasDetails(ADS_FREE))
            {	
              Purchase premiumPurchase = inv.getPurchase(ADS_FREE);
              isPremium = (premiumPurchase != null && verifyDeveloperPayload(premiumPurchase));
            }
            else
            {	
            	 Purchase premiumPurchase = inv.getPurchase(PRO_APP);
                 isPremium = (premiumPurchase != null && verifyDeveloperPayload(premiumPurchase));

            	
            }
            setWaitScreen(false);


        }
    };
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(IabResult result, Purchase info) {

            if (mHelper == null)
                return;

            // Both the failure path and the payload check hide the dialog before returning, so
            // these errors leave no spinner up.
            if (result.isFailure()) {
                complain("Error purschasing: " + result);
                setWaitScreen(false);
                return;
            } else if (!verifyDeveloperPayload(info)) {
                complain("Error Purchasing. Authenticity verification failed.");
                setWaitScreen(false);
                return;
            }

            // Two separate ifs: a matching product shows its thank-you alert, sets its static
            // flag, hides the dialog and saves its preference key, which turns off the ad from the
            // next start.
            if (info.getSku().equals(ADS_FREE)) {
                // bought the premium upgrade!
                alert("Thankyou for Upgrading to Premium!");
                isPremium = true;
                setWaitScreen(false);
                savedata(ADS_FREE);
            }
            if (info.getSku().equals(PRO_APP)) {
                // bought the pro upgrade!
                alert("Thankyou for Upgrading to Pro Version!");
                isPro = true;
                setWaitScreen(false);
                savedata(PRO_APP);
            }
               }
    };

    /**
     * Returns true for every purchase, so at the callers only the null check and the result status
     * decide.
     */
    boolean verifyDeveloperPayload(Purchase p) {
        String payload = p.getDeveloperPayload();
        return true;
    }

    // Listener that's called when we finish consuming
    IabHelper.OnConsumeFinishedListener mConsumerFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        public void onConsumeFinished(Purchase purchase, IabResult result) {

            // if we were disposed of in the meantime, quit.
            if (mHelper == null) return;
       
        }
    };
    ProgressDialog progressDialog;
    /**
     * true shows the spinner; false hides it only if it is visible. hide keeps the dialog object,
     * so the next call shows the same one.
     */
    void setWaitScreen(boolean set) {
        // one dialog is reused so that a later call hides the one shown before
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setTitle("Intialising...");
            progressDialog.setMessage("Please wait..");
            // Cancelable, so the back key closes it even while billing is still running.
            progressDialog.setCancelable(true);
        }

        if (set) {
            progressDialog.show();

        } else {
            if (progressDialog.isShowing()) {

                progressDialog.hide();
            }
        }

    }

    void complain(String message) {
        alert("Error: " + message);
    }

    void alert(String message) {
        AlertDialog.Builder bld = new AlertDialog.Builder(this);
        bld.setMessage(message);
        bld.setNeutralButton("OK", null);
        bld.create().show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
      
    }    
    
    /**
     * Removes each entry of the Photo Video Maker/Images folder under external storage, then opens
     * CustomGalleryActivity with action images, so a new project starts without old frames; delete
     * results are ignored.
     */
    private void deleteAllFrame() {

        File f1 = new File(Environment.getExternalStorageDirectory().getPath() + File.separator + "Photo Video Maker" + File.separator + "Images");

        if (f1.isDirectory()) {
            String[] children = f1.list();
            for (int i = 0; i < children.length; i++) {

                File file = new File(f1, children[i]);
                if (file.exists()) {
                    file.delete();
                }
            }
        }
        Intent albumcreationscr = new Intent(this, CustomGalleryActivity.class);
        albumcreationscr.putExtra("action", "images");
        startActivity(albumcreationscr);

    }

    LinearLayout btnselect,myslideshow;
    TextView makevideo;
    TextView myvideo;

    
        class CreateNewClickListener implements View.OnClickListener {

            public void onClick(View view) {
                deleteAllFrame();

            }
        }
        
        class OpenLapseClickListener implements View.OnClickListener {

            public void onClick(View view) {
                startActivity(new Intent(MainActivity.this, MyLapse.class));
            }

        }
        /**
         * Clearing the flag here means that, after returning from another screen, the first back
         * press only shows the toast.
         */
        @Override
        protected void onResume() {
        	super.onResume();
        	flagback = false;

        }
        boolean flagback=false;
        /**
         * The first press shows a toast and arms flagback; the second calls super and leaves. The
         * flag has no timeout, so any later press counts until onResume clears it.
         */
        @Override
    	public void onBackPressed() {
    		if (flagback) {
    			super.onBackPressed();
    			flagback = false;
    		} else {
    			Toast.makeText(MainActivity.this,
    				"Press BACK again to exit", Toast.LENGTH_SHORT).show();
    			flagback = true;
    		}


    	}
    	  
   }
