/*
 * Puts Google Play Billing behind the IInApp interface and answers every request through
 * InAppCallback maps. The constructor starts an asynchronous connection, and
 * billingClientStateListener later sets mReady. retrievePriceList must succeed before buyInApp,
 * because buying looks the product up in dictProductDetails, which the price query fills. Purchase
 * outcomes arrive later in purchasesUpdatedListener, which passes them to handlePurchase or
 * handlePurchaseError; these answer the single pending buy_callback or the default callback.
 * retrievePurchases reads the purchase history, and consumeInApp takes the purchase token out of a
 * receipt built by getReceipt.
 */
package com.dalbelio.inappimpl;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.dalbelio.inappsystem.IInApp;
import com.dalbelio.inappsystem.InAppCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InAppImpl extends IInApp {
    private static final String TAG = "!*** InAppImpl";
    private final void Log(String s) {
    }

    /**
     * Set once the constructor has built the client without an exception, and cleared by
     * onDestroy; this is the value isInAppEnabled reports.
     */
    private boolean mAvailable = false;
    /**
     * Set only when setup finishes with OK and cleared on disconnect; retrievePriceList and
     * onResume check it.
     */
    private boolean mReady = false;

	Activity mActivity;

    //queries
    HashMap<String, ProductDetails> dictProductDetails = new HashMap<>();

    private BillingClient mBillingClient;

    /**
     * Opaque value of the latest buyInApp call, sent back as "opaque" in the pending buy's result.
     */
    long buy_opaque = 0;

    boolean queryPurchases = false;

    /**
     * Receives purchases that arrive while no buyInApp is pending; such results carry no "opaque"
     * key.
     */
    InAppCallback defaultBuyCallback;
    /**
     * Opaque value and callback of the latest price request; each call replaces it, so the
     * response is delivered to whichever request came last.
     */
    OperationInfo info_retrievePriceList;

    BillingClientStateListener billingClientStateListener = new BillingClientStateListener() {
        @Override
        public void onBillingSetupFinished(BillingResult billingResult) {
            int responseCode = billingResult.getResponseCode();

            Log("onBillingSetupFinished responseCode = "+responseCode);
            Log("onBillingSetupFinished responseDesc = "+billingResult.getDebugMessage());

            // Only OK marks the client ready; any other setup code leaves mReady unchanged, false
            // from the start.
            if (responseCode == BillingClient.BillingResponseCode.OK) {
                Log("The billing client is ready. You can query purchases here.");
                mReady = true;
            }
        }

        @Override
        public void onBillingServiceDisconnected() {
            Log("onBillingServiceDisconnected");
            // After a disconnect, retrievePriceList answers "wait" until setup reports OK again.
            mReady = false;
        }
    };

    /**
     * Receives the result of every billing flow started by buyInApp, and of purchases the billing
     * library reports on its own.
     */
    PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedListener() {
        @Override
        public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
            int responseCode = billingResult.getResponseCode();

            Log("onPurchasesUpdated responseCode = "+responseCode);
            Log("onPurchasesUpdated responseDesc = "+billingResult.getDebugMessage());

            if (responseCode == BillingClient.BillingResponseCode.OK &&
                    purchases != null)
            {
                // An OK result with an empty list is reported as DEVELOPER_ERROR so the waiting
                // buy still gets an answer.
                if (purchases.size()>0) {
                    // Only the first purchase can use buy_callback, since handlePurchase clears
                    // it; later purchases in the same list go to defaultBuyCallback.
                    for (Purchase purchase : purchases) {
                        handlePurchase(purchase);
                    }
                }
                else {
                    handlePurchaseError(BillingClient.BillingResponseCode.DEVELOPER_ERROR);
                }
            }
            else
            if (responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
                handlePurchaseError(responseCode);
            }
        }
    };

    /**
     * Opaque value and callback from retrievePurchases, used for every history match that is
     * reported.
     */
    long retrieve_opaque = 0;
    InAppCallback retrieve_callback;

    /**
     * The connection completes later, so calls made right after construction still see mReady as
     * false and get "wait" from retrievePriceList.
     */
    public InAppImpl(Activity MainActivity,String pubKey, int gameId)
    {
        Log("InAppImpl");
        try {

            mActivity = MainActivity;

            mBillingClient = BillingClient.newBuilder(mActivity)
                    .enablePendingPurchases()
                    .setListener(purchasesUpdatedListener).build();

            mBillingClient.startConnection(billingClientStateListener);

            // Set as soon as startConnection returns, before setup has finished; if building the
            // client throws, the flag stays false.
            mAvailable = true;

            queryPurchases = false;

        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    // A usable price string contains at least one non-zero digit.
    private boolean validInApp(final String string)
    {
        boolean ok = false;
        // Checks for the digits 1 to 9 as substrings: "0,00 €" gives false and "0,99 €" gives
        // true.
        for(int i=1;i<=9;i++) {
            if (string.contains(String.valueOf(i))) {
                ok = true;
                break;
            }
        }
        return ok;
    }

    /**
     * Callback of the pending buyInApp; it is cleared after one result so that each buy is
     * answered at most once.
     */
    InAppCallback buy_callback;

    /**
     * Answers the pending buy with a failure and drops it; when no buy is pending, the error is
     * not passed on to any callback.
     */
    void handlePurchaseError(int responseCode){
        Log("handlePurchaseError>>");

        Log("handlePurchaseError responseCode = "+responseCode);

        if (buy_callback == null)
        {
            Log("buy_callback is null");
            Log("handlePurchaseError<<");
            return;
        }

        // Codes without a name below are sent back as their decimal text, for example the
        // ITEM_UNAVAILABLE code from buyInApp.
        String errorMsg = "" + responseCode;

        if (responseCode == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            errorMsg = "already_owned";
        }
        else if (responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
            errorMsg = "inapp_user_cancelled";
        }

        HashMap<String, Object> result = new HashMap<>();

        result.put("receiptString", "");
        result.put("success", false);
        result.put("errorMsg", errorMsg);
        result.put("inAppId", "");
        result.put("opaque", buy_opaque);

        buy_callback.callback(result);

        buy_callback = null;

        Log("handlePurchaseError<<");
    }


    /**
     * Only a PURCHASED state produces a callback; for PENDING and other states the pending buy is
     * dropped without an answer.
     */
    void handlePurchase(Purchase purchase){
        Log("handle purchases>>");
        Log("purchase = "+purchase.toString());
        Log("signature = "+purchase.getSignature());
        Log("______________________");

        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            Log("PurchaseState.PURCHASED");

            HashMap<String, Object> dict = new HashMap<>();
            dict.put("receiptString",getReceipt(purchase));
            dict.put("success", true);
            dict.put("errorMsg", "");
            // Only the first product id of the purchase is reported as "inAppId".
            List<String> skus = purchase.getProducts();
            if (skus.size()>0) {
                String sku = skus.get(0);
                dict.put("inAppId", sku);
            }

            InAppCallback callback = buy_callback;

            if (callback == null) {
                Log("buyInApp_callback is null");
                callback = defaultBuyCallback;
                if (callback == null) {
                    Log("default buyInApp_callback is null");
                    return;
                }
            }
            else {
                // "opaque" is added only when answering a pending buy; results sent to the default
                // callback have no opaque.
                dict.put("opaque", buy_opaque);
            }

            callback.callback(dict);
        }
        else
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
            Log("PurchaseState.PENDING");
        }
        else {
            Log("PurchaseState.UNSPECIFIED_STATE");
        }

        // Because the pending buy is cleared even for a PENDING purchase, its later completion is
        // delivered to defaultBuyCallback.
        buy_callback = null;

        Log("handle purchases<<");
    }

    @Override
    public void setDefaultBuyInAppCallback(InAppCallback callback) {
        defaultBuyCallback = callback;
    }

    @Override
    public void retrievePriceList(List<String> ids,long opaque, InAppCallback callback) {
        Log("**********************");
        Log("retrievePriceList>");

        if (!mReady)
        {
            Log("retrievePriceList : not ready: return");
            new OperationInfo(opaque,callback).doWait();
            return;
        }

        // The cache is emptied before the query, so after a failed query buyInApp reports
        // ITEM_UNAVAILABLE for every id.
        dictProductDetails.clear();

        Log("------------------------");

        info_retrievePriceList = new OperationInfo(opaque,callback);

        List<QueryProductDetailsParams.Product> productList = new ArrayList<>();
        for(String id:ids){
            Log("sku: "+id);
            productList.add(QueryProductDetailsParams.Product.newBuilder()
                    .setProductId(id)
                    .setProductType(BillingClient.ProductType.INAPP)
                    .build());
        }


        QueryProductDetailsParams.Builder params =
                QueryProductDetailsParams.newBuilder()
                        .setProductList(productList);

        mBillingClient.queryProductDetailsAsync(
                params.build(),
                new ProductDetailsResponseListener() {
                    // Each query gets a new listener, so the buffer starts empty for every
                    // response.
                    private final StringBuffer resultBuf = new StringBuffer("");

                    @Override
                    public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> skuDetailsList) {
                        int responseCode = billingResult.getResponseCode();

                        Log("onSkuDetailsResponse responseCode = "+responseCode);
                        Log("onSkuDetailsResponse responseDesc = "+billingResult.getDebugMessage());

                        // Product details of the given ids are reported as one JSON-shaped string,
                        // e.g. ids a and b at "0,99 €" and "1,99 €" give {"a":"0.99 €","b":"1.99
                        // €","haveZeroPrice":"false"}.
                        if (skuDetailsList==null)
                            Log("Sku list is null");

                        JSONObject json_items = new JSONObject();
                        JSONArray json_prices = new JSONArray();

                        resultBuf.append("{");
                        if (responseCode == BillingClient.BillingResponseCode.OK && skuDetailsList != null) {
                            boolean first = true;
                            boolean haveZeroPrice = false;

                            for (ProductDetails skuDetails : skuDetailsList) {
                                Log("product: "+skuDetails.getProductId()+" price: "+skuDetails.getOneTimePurchaseOfferDetails().getFormattedPrice());

                                // Products that are not one-time products are neither reported nor
                                // cached.
                                if (skuDetails.getProductType().compareTo(BillingClient.ProductType.INAPP)!=0)
                                    continue;

                                String price =  skuDetails.getOneTimePurchaseOfferDetails().getFormattedPrice();
                                if (price==null || price.length()<=0 || !validInApp(price)) {
                                    Log("price error");
                                }

                                // Commas become dots, e.g. "0,99 €" turns into "0.99 €".
                                price = price.replace(',','.');

                                // A zero micros amount marks a free product and sets the flag for
                                // the whole response.
                                if (skuDetails.getOneTimePurchaseOfferDetails().getPriceAmountMicros()==0) {
                                    Log("haveZeroPrice is true");
                                    haveZeroPrice = true;
                                }

                                if (!first)
                                    resultBuf.append(",");

                                first = false;
                                Log(skuDetails.getProductId()+" : "+price);
                                resultBuf.append("\""+skuDetails.getProductId()+"\":"+"\""+price+"\"");
                                dictProductDetails.put(skuDetails.getProductId(), skuDetails);
                            }

                            // A separator goes before haveZeroPrice only when at least one product
                            // was written; with no products the string is
                            // {"haveZeroPrice":"false"}.
                            if (!first) {
                                resultBuf.append(",");
                            }

                            resultBuf.append("\"haveZeroPrice\":\""+haveZeroPrice+"\"");
                            resultBuf.append("}");

                            HashMap<String, Object> result = new HashMap<>();
                            result.put("prices", resultBuf.toString());
                            Log(resultBuf.toString());

                            // doCallback adds success true and the request's opaque value to the
                            // map.
                            info_retrievePriceList.doCallback(result);
                        } else {
                            Log("do wait");
                            // A failed query or a null list is answered like a not-ready client,
                            // with "wait" and empty prices.
                            info_retrievePriceList.doWait();
                        }
                    }
                }
        );

    }

    @Override
    public void buyInApp(String inAppId,long opaque,InAppCallback callback) {
        Log("buyInApp>>");
        Log("buyInApp : name= "+inAppId);

        buy_opaque = opaque;
        buy_callback = callback;

        // Only ids cached by the latest successful retrievePriceList can be bought.
        if (dictProductDetails.containsKey(inAppId)) {
            Log("item available");

            ProductDetails details = dictProductDetails.get(inAppId);

            List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = new ArrayList<>();
            productDetailsParamsList.add(
                    BillingFlowParams.ProductDetailsParams.newBuilder()
                            .setProductDetails(details)
                            .build()
            );

            // Start purchase flow
            BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                    .setProductDetailsParamsList(productDetailsParamsList)
                    .build();

            Log("launchBillingFlow");
            BillingResult billingResult = mBillingClient.launchBillingFlow(mActivity, billingFlowParams);
            Log("responseCode: "+billingResult.getResponseCode());
            // A failed launch is answered at once; a successful launch is answered later through
            // purchasesUpdatedListener.
            if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK)
            {
                Log("Could'n purchase item "+inAppId);
                handlePurchaseError(billingResult.getResponseCode());
            }
        }
        else {
            Log("item not available");
            handlePurchaseError(BillingClient.BillingResponseCode.ITEM_UNAVAILABLE);
        }

        Log("buyInApp<<");
    }

    @Override
    public void retrievePurchases(long opaque,InAppCallback callback) {
        retrieve_opaque = opaque;
        retrieve_callback = callback;

        queryHistoryPurchases();
    }

    /**
     * Queries owned one-time purchases only to log their ids; called from onResume.
     */
    void queryPurchasesCache() {
        Log("queryPurchasesCache");
        mBillingClient.queryPurchasesAsync(
                BillingClient.ProductType.INAPP,
                new PurchasesResponseListener() {
                    @Override
                    public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases) {
                        Log("onQueryPurchasesResponse: " + billingResult);
                        for (Purchase purchase : purchases)
                            for (String sku : purchase.getSkus())
                                Log(sku);
                    }
                });
    }
    /**
     * Walks the whole one-time purchase history and answers retrieve_callback once for each
     * product id containing "noads".
     */
    void queryHistoryPurchases() {
        Log("queryHistoryPurchases>>");

        mBillingClient.queryPurchaseHistoryAsync(
                BillingClient.ProductType.INAPP,
                new PurchaseHistoryResponseListener() {
                    @Override
                    public void onPurchaseHistoryResponse(BillingResult billingResult, List<PurchaseHistoryRecord> purchasesHistoryList) {

                        Log("onPurchaseHistoryResponse>>");
                        Log("");

                        int responseCode = billingResult.getResponseCode();

                        Log("onPurchaseHistoryResponse responseCode = "+responseCode);
                        Log("onPurchaseHistoryResponse responseDesc = "+billingResult.getDebugMessage());

                        if (responseCode == BillingClient.BillingResponseCode.OK &&
                                purchasesHistoryList != null)
                        {
                            for (PurchaseHistoryRecord purchaserRecord : purchasesHistoryList) {
                                ArrayList<String> skus = purchaserRecord.getSkus();
                                if (skus.size()>0) {
                                    for(String sku : skus) {
                                        Log("");
                                        Log(sku);
                                        Log(purchaserRecord.getOriginalJson());
                                        Log(purchaserRecord.getSignature());

                                        try {
                                            // This is a substring match, so both "remove_noads"
                                            // and "noads_pack" qualify.
                                            if (sku.contains("noads")) {
                                                // A Purchase is rebuilt from the record's JSON and
                                                // signature so getReceipt can format it; a parse
                                                // failure skips only this id.
                                                Purchase purchase = new Purchase(purchaserRecord.getOriginalJson(), purchaserRecord.getSignature());
                                                HashMap<String, Object> dict = new HashMap<>();
                                                dict.put("receiptString", getReceipt(purchase));
                                                dict.put("errorMsg", "");
                                                dict.put("inAppId", sku);
                                                // doCallback supplies success true and the stored
                                                // opaque value.
                                                new OperationInfo(retrieve_opaque, retrieve_callback).doCallback(dict);
                                            }
                                        } catch(Exception e) {
                                            e.printStackTrace();
                                        }
                                    }

                                }
                                else {
                                    Log("sku not found!!!!!!!!");
                                }
                            }
                        }
                        else {
                            Log("onPurchaseHistoryResponse error");
                        }
                        Log("onPurchaseHistoryResponse<<");
                    }
                });
    }

	@Override
	public void consumeInApp(String ids,String consume_receipt,long opaque,InAppCallback callback) {
        Log("consumeInApp>>");
        Log(consume_receipt);

		String consume_token = "";

		try {
		    JSONObject jsonItem = new JSONObject(consume_receipt);

		    String Data = jsonItem.getString("Data");

		    jsonItem = new JSONObject(Data);

		    consume_token = jsonItem.getString("purchaseToken");

        } catch (Exception e) {
            Log("json error");
            e.printStackTrace();
            HashMap<String, Object> result = new HashMap<>();
            result.put("success", false);
            result.put("errorMsg", "json error");
            result.put("opaque", opaque);

            callback.callback(result);
            return;
        }

        Log("consume " + consume_token);

        ConsumeParams consumeParams =
                ConsumeParams.newBuilder()
                        .setPurchaseToken(consume_token)
                        .build();

        // OK gives success true with an empty errorMsg; ITEM_NOT_OWNED gives "item_not_owned";
        // other codes give the billing debug message.
        ConsumeResponseListener listener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String outToken) {
                int responseCode = billingResult.getResponseCode();

                Log("onConsumeResponse responseCode = "+responseCode);
                Log("onConsumeResponse responseDesc = "+billingResult.getDebugMessage());
                Log(" outToken = "+outToken);

                boolean bStatus = true;
                String errorMsg = "";
                if (responseCode != BillingClient.BillingResponseCode.OK) {
                    bStatus = false;
                    errorMsg = billingResult.getDebugMessage();
                }

                HashMap<String, Object> result = new HashMap<>();
                result.put("success", bStatus);
                if (responseCode == BillingClient.BillingResponseCode.ITEM_NOT_OWNED){
                    result.put("errorMsg","item_not_owned");
                }
                else {
                    result.put("errorMsg",errorMsg);
                }

                result.put("opaque", opaque);

                callback.callback(result);
            }
        };

        mBillingClient.consumeAsync(consumeParams, listener);

        Log("consumeInApp<<");
	}

    /**
     * Builds JSON with Data (the purchase's original JSON), Sig and buy_data (purchase time), the
     * same layout consumeInApp parses.
     */
    private String getReceipt(Purchase purchase) {
        JSONObject item = new JSONObject();

        try {
            item.put("Data",purchase.getOriginalJson().toString());
            item.put("Sig",purchase.getSignature().toString());
            item.put("buy_data",purchase.getPurchaseTime());

            Log("------------------");
            Log(purchase.getOriginalJson().toString());
            Log(purchase.getSignature().toString());

            ArrayList<String> skus = purchase.getSkus();
            if (skus.size()>0) {
                String sku = skus.get(0);
                // Currency and micros are added only when the first product id is still cached
                // from retrievePriceList.
                if (dictProductDetails.containsKey(sku)) {
                    ProductDetails details = dictProductDetails.get(sku);
                    String currency = details.getOneTimePurchaseOfferDetails().getPriceCurrencyCode();
                    Log("getReceipt: "+sku+"  "+currency);
                    item.put("currency",currency);
                    item.put("priceAmountMicros",details.getOneTimePurchaseOfferDetails().getPriceAmountMicros());
                }
            }
            else {
                Log("sku not found!!!!");
            }
        } catch (JSONException e) {
            e.printStackTrace();

            // On a JSON error the receipt is plain text instead: the purchase token followed by
            // the purchase time digits.
            return purchase.getPurchaseToken() + purchase.getPurchaseTime();
        }
        return item.toString();
    }

	@Override
	public boolean isInAppEnabled() {
        Log("isInAppEnabled: "+mAvailable);
        return mAvailable;
	}

    @Override
    public boolean isInAppReady() {
        Log("isInAppReady: "+mReady);
        return mReady;
    }

    @Override
	public void onDestroy() {
        Log("onDestroy");
        // Only the enabled flag changes here, so isInAppEnabled returns false afterwards.
        mAvailable=false;
	}
    @Override
    public void onResume() {
        Log("onResume");
        // When the client is ready, the owned purchases are queried again on each resume.
        if (mReady)
            queryPurchasesCache();
    }
}
