package com.jalrera.essaeservice.activitysforresults;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrera.essaeservice.R;
import com.jalrera.essaeservice.basicactivities.SupportActivity;
import com.jalrera.essaeservice.model.ProductsDataModel;
import com.jalrera.essaeservice.mvp.presentor.BusinessAddProductsPresentor;
import com.jalrera.essaeservice.mvp.presentorimp.BusinessAddproductsPresentorImp;
import com.jalrera.essaeservice.mvp.views.BusinessAddProductsView;
import com.jalrera.essaeservice.utils.CommonFunc;

import java.util.ArrayList;

/**
 * To select the products and qyt to add to the
 * activity that calls this.
 */
public class BusinessAddProducts extends SupportActivity implements SearchView.OnQueryTextListener,
        BusinessAddProductsView {

    /**
     * Presentor to get the list of the products available for
     * selection.
     */
    private BusinessAddProductsPresentor businessAddProductsPresentor = null;

    /**
     * List to save all the products and display them to the user.
     * We may search and update this list.
     */
    private ArrayList<ProductsDataModel> productsDataModelsOriginal = new ArrayList<>();

    /**
     * This is where you enter the name of the product to
     * search for it.
     */
    private SearchView searchView = null;

    /**
     * this dialog is used to show the loading sign to the user.
     */
    private Dialog dialogprogress = null;

    /**
     * Open a dialog box to enter thw qty of the product is required to be
     * added.
     *
     * @param productDataModel: holds the details of the products name,price has well as id.
     */
    private void openDialogTogetQtyPrice(final ProductsDataModel productDataModel) {
        //-> Create the dailog.
        final Dialog dialog = new Dialog(this);
        //-> Attach a heading and the sub views.
        dialog.setContentView(R.layout.select_qty_dialog);
        dialog.setTitle("Select quantity");
        //-> Setting the price of the product.
        ((AppCompatTextView) dialog.findViewById(R.id.select_qty_dialog_price_id)).setText(productDataModel.getPrice());
        //-> Setting the UOM.
        ((AppCompatTextView) dialog.findViewById(R.id.select_qty_dialog_uom_id)).setText(productDataModel.getUOM());

        //-> Have to add the text change listener to the Editext to that we will calculate the
        //-> product of the qty and price.
        ((AppCompatEditText) dialog.findViewById(R.id.select_qty_dialog_qty_edittext_id)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //-> If there is some text.
                if (!s.toString().equals("")) {
                    //-> Doing the multiplication.
                    double resultOfQtyAndPrice = Integer.parseInt(s.toString())
                            * Double.valueOf(productDataModel.getPrice());
                    //-> Setting the result.
                    ((AppCompatEditText) dialog.findViewById(R.id.select_qty_dialog_qty_price_id)).setText(String.valueOf(resultOfQtyAndPrice));
                }
                //-> If there is no input we clear the text from the edittext.
                else {
                    ((AppCompatEditText) dialog.findViewById(R.id.select_qty_dialog_qty_price_id)).setText("");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        //-> Setting the on click  listme for the button to save the qyt.
        dialog.findViewById(R.id.select_qty_dialog_save_button_id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //-> Getting the qty to execute.
                AppCompatEditText appCompatEditText = (AppCompatEditText) dialog.findViewById(R.id.select_qty_dialog_qty_edittext_id);
                //-> Check we have text.
                if (appCompatEditText.getText().toString().isEmpty()) {
                    Toast.makeText(BusinessAddProducts.this, "Please enter quantity", Toast.LENGTH_SHORT).show();
                }
                //-> If there  is  no input then we could not return to the activity that called this.
                else if (((AppCompatEditText) dialog.findViewById(R.id.select_qty_dialog_qty_price_id)).getText().toString().isEmpty()) {
                    Toast.makeText(BusinessAddProducts.this, "Please enter price", Toast.LENGTH_SHORT).show();
                }
                //-> If there are no exception then we can go to the activity that had created this activity.
                else {
                    //-> Creating the intent to send back to the activity that called this.
                    Intent intent = new Intent();
                    //-> Adding the data.
                    intent.putExtra("PRODUCT_NAME", productDataModel.getProductName());
                    intent.putExtra("PRODUCT_ID", productDataModel.getProductID());
                    // QTY is the raw quantity text as typed.
                    intent.putExtra("QTY", ((AppCompatEditText) dialog.findViewById(R.id.select_qty_dialog_qty_edittext_id)).getText().toString());
                    // PRICE is the text of the total field, i.e. quantity times unit price (or
                    // whatever the user typed there), not the unit price from the product.
                    intent.putExtra("PRICE", ((AppCompatEditText) dialog.findViewById(R.id.select_qty_dialog_qty_price_id)).getText().toString());
                    //-> Closing the dioalog.
                    dialog.dismiss();
                    //-> setting back to the activty that called this one.
                    setResult(RESULT_OK,intent);
                    finish();
                }
            }
        });
        dialog.show();

    }

    /**
     * Add the search view and work on it.
     */
    private void settingTheSearchView() {
        //-> Getting the reference to the search view.
        searchView = (SearchView) findViewById(R.id.activity_business_add_products_searchview_id);

        //-> Setting the text in the search view. Autocalculation the version so
        //-> that we can build the html.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Html.fromHtml with a flags argument only exists from API 24; older versions need the
            // one-argument form.
            searchView.setQueryHint(Html.fromHtml("<font color = #0000>" + "Search by product name" + "</font>", Html.FROM_HTML_MODE_LEGACY));
        } else {
            searchView.setQueryHint(Html.fromHtml("<font color = #0000>" + "Search by product name" + "</font>"));
        }
        //---- Getting the search text view to set its text color to black.
        int searchTextId = searchView.getContext()
                .getResources()
                .getIdentifier("android:id/search_src_text", null, null);
        TextView searchText = (TextView) searchView.findViewById(searchTextId);
        searchText.setTextColor(Color.BLACK);
        //<-
        //-> Setting the listner.
        searchView.setOnQueryTextListener(this);
    }

    @Override
    public void afterProductsModelDownlodeFail(String title, String message, boolean isCallFromUser) {
        CommonFunc.commonDialog(this, message, title, isCallFromUser, this, findViewById(R.id.activity_business_top_view_id));
    }

    @Override
    public void afterProductsModelDownlodeSuccess(ArrayList<ProductsDataModel> arrayList) {
        //-> Saving the original data
        productsDataModelsOriginal.clear();
        productsDataModelsOriginal.addAll(arrayList);
        //-> Setting the adapter
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.activity_business_add_products_recycleview_id);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // The adapter is given the presenter's list itself, while searches always filter the
        // separate copy in productsDataModelsOriginal.
        recyclerView.setAdapter(new ProductsAdapter(arrayList));

    }

    @Override
    public void dismissProgressDialog() {
        //-> If the progress dialog is currently open then we will close it
        if (dialogprogress != null) {
            if (dialogprogress.isShowing()) {
                dialogprogress.dismiss();
            }
            // Dropping the reference makes the next showProgressDialog build a fresh dialog
            // instead of reusing a dismissed one.
            dialogprogress = null;
        }
    }

    @Override
    public void onBackPressed() {
        //-> Cancelling and returning to the caller.
        setResult(RESULT_CANCELED,null);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //-> Getting the reference to the. outer frame
        RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.content_support);
        //-> adding the child view to this.
        getLayoutInflater().inflate(R.layout.activity_business_add_products, relativeLayout);
        getSupportActionBar().setTitle("Add Products");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        //-> Initializing the presetor.
        businessAddProductsPresentor = new BusinessAddproductsPresentorImp(this);
        //-> Setting the search view
        settingTheSearchView();
        //-> The products load on every resume; the shared layout's pull to refresh has no use here.
        findViewById(R.id.activity_business_add_products_swip_refresh_id).setEnabled(false);
        CommonFunc.hideKeyboard(this);
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        //-> creating the new array to hold the serach result data.
        ArrayList<ProductsDataModel> productsDataModelsSearched = new ArrayList<>();
        //-> Searching the products.
        for (int i = 0; i < productsDataModelsOriginal.size(); i++) {
            // This is a case-insensitive substring match. An empty query matches every product, so
            // clearing the search restores the full list.
            if (productsDataModelsOriginal.get(i).getProductName().toLowerCase().contains(newText.toLowerCase())) {
                productsDataModelsSearched.add(productsDataModelsOriginal.get(i));
            }
        }

        //-> Setting the new adapter to the recycleview.
        //-> Setting the adapter
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.activity_business_add_products_recycleview_id);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // A new adapter over the filtered list replaces the previous one; the original list is
        // never modified by searching.
        recyclerView.setAdapter(new ProductsAdapter(productsDataModelsSearched));
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves submit to the SearchView's default handling; filtering already
        // happens on every text change.
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        //-> Request to getthe products from the server.
        businessAddProductsPresentor.reqToDownlodeBusinessProducts(this, this, findViewById(R.id.activity_business_top_view_id));
    }

    @Override
    public void onStop() {
        super.onStop();
        //-> cancelling eth presetor work if it is present.
        if (businessAddProductsPresentor != null) {
            // Pairs with the request in onResume: each stop ends the presenter's work and removes
            // the loading dialog.
            businessAddProductsPresentor.onStopMvp();
        }
        //-> Dismissong the progress dialog.
        dismissProgressDialog();
    }

    @Override
    public void showProgressDialog() {
        //-> If the dialog is not present then we will create one.
        if (dialogprogress == null) {
            //-> Creatting an instance of teh dialog box to show the user.
            dialogprogress = new Dialog(this);
            //-> The progress dialog cannot be cancelled.
            dialogprogress.setCancelable(false);
            //-> Making the dialog background transprent.
            dialogprogress.getWindow().setBackgroundDrawable(
                    new ColorDrawable(Color.TRANSPARENT));
            //-> Settting the custom view to the dialog.
            dialogprogress.setContentView(R.layout.loaging_layout);
        }
        //-> show the dialog only if it is not currenty being shown.
        if (!dialogprogress.isShowing()) {
            dialogprogress.show();
        }

    }

    /**
     * Adapter to show al the products list to the user.
     */
    class ProductsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * Data to show it in the adapter.
         */
        private ArrayList<ProductsDataModel> productsDataModels = null;

        /**
         * Saving the data.
         *
         * @param productsDataModels: Data to show it in the adapter.
         */
        public ProductsAdapter(ArrayList<ProductsDataModel> productsDataModels) {
            this.productsDataModels = productsDataModels;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            //-> Creating  the view
            View view = LayoutInflater.from(BusinessAddProducts.this).inflate(R.layout.product_list_row, parent, false);
            return new ProductsHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            //-> Getting the reference of the holder.
            final ProductsHolder productsHolder = (ProductsHolder) holder;
            //-> Setting the name of the product.
            productsHolder.productNameText.setText(productsDataModels.get(productsHolder.getAdapterPosition())
                    .getProductName());
            //-> On click of the card view we will open a dialog box to get the
            //-> qty of the product needs to be added.
            productsHolder.productCardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read again at click time, not captured at bind time, so the
                    // dialog opens for the row actually tapped.
                    openDialogTogetQtyPrice(productsDataModels.get(productsHolder.getAdapterPosition()));
                }
            });
        }

        @Override
        public int getItemCount() {
            return productsDataModels.size();
        }

        /**
         * Holder to hold the view row.
         */
        class ProductsHolder extends RecyclerView.ViewHolder {

            /**
             * Name of the  product to show to the user.
             */
            AppCompatTextView productNameText = null;

            /**
             * Card view to decie where the user has clicked on the card view.
             * This is important so that we may pop up the dialo box to get the
             * qty that needs to be added.
             */
            CardView productCardView = null;

            /**
             * Constructor to link the activity to this views.
             *
             * @param itemView:Reference to the view.
             */
            public ProductsHolder(final View itemView) {
                super(itemView);
                //-> Getting the reference to the view.
                productNameText = (AppCompatTextView) itemView.findViewById(R.id.product_list_row_radiobutton_id);
                productCardView = (CardView) itemView.findViewById(R.id.product_list_cardview_id);
            }
        }
    }

}
