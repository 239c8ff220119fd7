/*
 * Checks and buys a single in-app product for the FREE market type through IabHelper, recording
 * the outcome in CommonManager.FREE_PURCHASE and the stored "check_time" value. check() builds the
 * helper, starts setup and then queries inventory asynchronously; whether SKU_UPDATE is owned
 * decides between onCheckOk and onCheckFail. buy() launches the purchase flow on that same helper,
 * and onActivityResult hands the matching result back so the helper can finish the flow. The
 * progress dialog shown at the start is hidden on each completion path while the activity is
 * alive; when no activity was given, the helper is disposed instead.
 */
package com.zenlavio;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.android.vending.billing.util.IabHelper;
import com.android.vending.billing.util.IabResult;
import com.android.vending.billing.util.Inventory;
import com.android.vending.billing.util.Purchase;
import com.db.manager.CommonInfoManager;
import com.manager.CommonManager;
import com.obnorel.lockscreen.lite.R;
import com.ui.MainActivity;

public class Check {
	
	private static final String TAG = "cml.Check";
	private static boolean s_IsDebug = false;
	/**
	 * Logs only while s_IsDebug is true. The argument is cast to String, so callers pass String
	 * messages.
	 */
	private static final void printLog( Object aString ) {
		if( true == s_IsDebug ) {
			Log.i(TAG, (String)aString);
		}
	}

	private static final String BASE64_PUBLIC_KEY = "YOUR_BASE64_PUBLIC_KEY";
	/**
	 * Product id looked up in the inventory by check() and bought by buy().
	 */
	public static final String SKU_UPDATE = "cls_change_0001";
	
	/**
	 * Created only in check(). buy, onActivityResult and onDestroy dereference it, so check must
	 * have run first.
	 */
	private IabHelper mHelper = null;
	
	private Context mContext = null;
	private MainActivity mMainActivity = null;
	
	public Check( Context aContext, MainActivity aMainActivity ) {
		this.mContext = aContext;
		this.mMainActivity = aMainActivity;
	}
	
	/**
	 * The activity serves as both the Context and the MainActivity.
	 */
	public Check( MainActivity aMainActivity ) {
		this( aMainActivity, aMainActivity );
	}
	
	public void checkBackground() {
		if( CommonManager.TYPE == CommonManager.MarketType.FREE ) {
			check();
		}
	}
	
	public void check() {
		if( CommonManager.TYPE == CommonManager.MarketType.FREE ) {
			if( true == Check.s_IsDebug )	{Check.printLog( "check" );}
			// The callbacks hide the dialog under the same not-null, not-finishing test.
			if( mMainActivity != null && mMainActivity.isFinishing() == false ) {
				mMainActivity.showProgressDialog();
			}
			
			// Each call builds a new helper and stores it for the later buy and result calls.
			mHelper = new IabHelper( mContext, BASE64_PUBLIC_KEY );
			mHelper.enableDebugLogging( Check.s_IsDebug );
			mHelper.startSetup( new IabHelper.OnIabSetupFinishedListener() {
				@Override
				public void onIabSetupFinished(IabResult result) {
					if( true == Check.s_IsDebug )	{Check.printLog( "check onIabSetupFinished result.isSuccess()=" + result.isSuccess() );}
					if( result.isSuccess() == false ) {
						// With no activity attached, the helper is released here after a failed
						// setup.
						if( mMainActivity == null ) {
							onDestroy();
						}
						if( mMainActivity != null && mMainActivity.isFinishing() == false ) {
							mMainActivity.hideProgressDialog();
						}
					}
					else {
						mHelper.queryInventoryAsync( new IabHelper.QueryInventoryFinishedListener() {
							@Override
							public void onQueryInventoryFinished( IabResult result, Inventory inv ) {
								if( true == Check.s_IsDebug )	{Check.printLog( "check onQueryInventoryFinished result.isFailure()=" + result.isFailure() );}
								if( result.isFailure() == true ) {
									if( mMainActivity == null ) {
										onDestroy();
									}
									if( mMainActivity != null && mMainActivity.isFinishing() == false ) {
										mMainActivity.hideProgressDialog();
									}
								}
								else {
									// Ownership of SKU_UPDATE alone decides the outcome. The
									// else-if below is reached exactly when this is false.
									final boolean resultValue = inv.hasPurchase( SKU_UPDATE );
									if( true == Check.s_IsDebug )	{Check.printLog( "check onQueryInventoryFinished SKU_UPDATE=" + SKU_UPDATE + ", resultValue=" + resultValue );}
									if( resultValue == true ) {
										onCheckOk();
									}
									else if ( resultValue == false ) {
										onCheckFail();
									}
								}
							}
						});
					}
				}
			});
		}
	}
	
	public void buy() {
		// The Boolean may be null, which counts as not purchased.
		if( CommonManager.FREE_PURCHASE != null && CommonManager.FREE_PURCHASE == true ) {
			Toast.makeText( mMainActivity, R.string.toast_purchase_already, Toast.LENGTH_LONG ).show();
		}
		else {
			mMainActivity.showProgressDialog();
			if( true == Check.s_IsDebug )	{Check.printLog( "buy" );}
			// The flow completes only after onActivityResult forwards REQUEST_INAPP_BUY to the
			// helper.
			mHelper.launchPurchaseFlow( mMainActivity, SKU_UPDATE, MainActivity.REQUEST_INAPP_BUY, new IabHelper.OnIabPurchaseFinishedListener() {
				@Override
				public void onIabPurchaseFinished( IabResult result, Purchase purchase ) {
					if( result.isFailure() == true ) {
						if( true == Check.s_IsDebug )	{Check.printLog( "buy onIabPurchaseFinished result.isFailure()=" + result.isFailure() + ", result.getResponse()=" + result.getResponse() );}
						// Codes 7 and 0 both mark the product owned and stamp check_time. Any
						// other code only shows the failure toast.
						switch( result.getResponse() ) {
						case 7:	// item already owned
							CommonManager.FREE_PURCHASE = true;
							CommonInfoManager.setValue( "check_time", System.currentTimeMillis() );
							Toast.makeText( mMainActivity, R.string.toast_purchase_already, Toast.LENGTH_LONG ).show();
							break;
						case 0:	// ok
							Toast.makeText( mMainActivity, R.string.toast_purchase_ok, Toast.LENGTH_LONG ).show();
							CommonManager.FREE_PURCHASE = true;
							CommonInfoManager.setValue( "check_time", System.currentTimeMillis() );
							break;
						default:
							Toast.makeText( mMainActivity, R.string.toast_purchase_fail, Toast.LENGTH_LONG ).show();
							break;
						}
					}
					else {
						if( true == Check.s_IsDebug )	{Check.printLog( "buy onIabPurchaseFinished result.isFailure()=" + result.isFailure() + ", SKU_UPDATE=, purchase.getSku().equals( SKU_UPDATE )=" + purchase.getSku().equals( SKU_UPDATE ) );}
						// A success result changes state only when the returned SKU equals
						// SKU_UPDATE. The dialog is hidden either way.
						if( purchase.getSku().equals( SKU_UPDATE ) == true ) {
							Toast.makeText( mMainActivity, R.string.toast_purchase_ok, Toast.LENGTH_LONG ).show();
							CommonManager.FREE_PURCHASE = true;
							CommonInfoManager.setValue( "check_time", System.currentTimeMillis() );
						}
					}
					// Runs on every outcome, without the isFinishing guard used in check.
					mMainActivity.hideProgressDialog();
				}
			});
		}
	}
	
	public void onActivityResult( int requestCode, int resultCode, Intent data ) {
		// Results for other request codes are not passed to the helper.
		if( requestCode == MainActivity.REQUEST_INAPP_BUY ) {
			mHelper.handleActivityResult( requestCode, resultCode, data );
		}
	}

	/**
	 * Marks the product owned and stamps check_time with the current time.
	 */
	public void onCheckOk() {
		if( CommonManager.TYPE == CommonManager.MarketType.FREE ) {
			CommonManager.FREE_PURCHASE = true;
			CommonInfoManager.setValue( "check_time", System.currentTimeMillis() );
			if( mMainActivity == null ) {
				onDestroy();
			}
			if( mMainActivity != null && mMainActivity.isFinishing() == false ) {
				mMainActivity.hideProgressDialog();
			}
		}
	}
	
	public void onCheckFail() {
		if( CommonManager.TYPE == CommonManager.MarketType.FREE ) {
			CommonManager.FREE_PURCHASE = false;
			// Stores a time 8280000 ms earlier than now. For example, now = 10000000 gives
			// 1720000, so a failed check stamps an older time than a successful one.
			CommonInfoManager.setValue( "check_time", System.currentTimeMillis() - 8280000L );
			if( mMainActivity == null ) {
				onDestroy();
			}
			if( mMainActivity != null && mMainActivity.isFinishing() == false ) {
				mMainActivity.hideProgressDialog();
			}
		}
	}
	
	/**
	 * The helper is created only for the FREE type, so other types skip dispose.
	 */
	public void onDestroy() {
		if( CommonManager.TYPE == CommonManager.MarketType.FREE ) {
			mHelper.dispose();
		}
	}

}
