/*
 * Hosts the crop screen and reports the result to a CropListener. onStart builds a CropView sized
 * to the display around the bitmap given to setBitmap, centers it in the layout's container, and
 * wires eleven mode buttons plus ok, apply and cancel to one shared click listener. Every click
 * goes through myClickHandler, which turns a button id into a CropView mode and its highlight, or
 * sends the crop rectangle or a cancel to the listener. setBitmap must be called before onStart
 * builds the view, and setListener before the user can apply or cancel.
 */
package com.bramerel.collage.musically.grid.crop;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import free.poto.editor.photofunia.R;

public class CropFragment extends Fragment {
    Button modeButtons[];
    CropView cropView;
    Context context;
    Bitmap sourceBitmap;
    Activity activity;
    /**
     * Set true in onStart once the crop view exists; until then apply and cancel clicks are
     * ignored.
     */
    boolean ready = false;
    CropListener listener;
    String imagePath;
    String outputPath;

    /**
     * Reports a cancel only after onStart has run, unlike cancelCrop below, which calls the
     * listener with no such check.
     */
    private void cancelIfReady() { // just quits
        if (ready)
                listener.onCancel();
    }

    private void applyCrop() {
        if (!ready)
            return;
        // CropView converts its screen rectangle to source-image pixels (offset removed, divided
        // by the display scale, times the load scale), passed in left, top, right, bottom order.
        listener.onApply(cropView.getLeftPos(), cropView.getTopPos(), cropView.getRightPos(), cropView.getBottomPos());
    }

    /**
     * Receives the outcome of the crop screen: onApply with the chosen rectangle in image pixels,
     * onCancel when the user backs out.
     */
    public static interface CropListener {
        public void onApply(int left, int top, int right, int bottom);
        public void onCancel();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        // The layout must contain crop_view_container, button1 to button11 and the ok, apply and
        // cancel buttons that onStart looks up.
        View rootView = inflater.inflate(R.layout.fragment_crop_editor, container, false);

        return rootView;
    }

    public void cancelCrop(){
        listener.onCancel();
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // context is what onStart later passes to CropView and what highlightMode's color lookups
        // rely on through getActivity.
        context = getActivity();
        this.activity = getActivity() ;
    }

    public void setBitmap(Bitmap bitmap) {
        sourceBitmap = bitmap;
    }

    public void setListener(CropListener listener) {
        this.listener = listener;
    }

    @Override
    public void onStart() {
        super.onStart();


        // With null paths CropView takes sourceBitmap directly instead of decoding a file, and
        // load scale 1 makes crop coordinates map straight onto sourceBitmap's pixels.
        imagePath = null;
        outputPath = null;
        ready = true;

        // The full display size is passed, and CropView fits the bitmap within it after
        // subtracting padding, the toolbar height and the button panel height.
        cropView = new CropView(context, imagePath, getResources().getDisplayMetrics().widthPixels,
                getResources().getDisplayMetrics().heightPixels, sourceBitmap,1);
        RelativeLayout cropViewContainer = (RelativeLayout) getView().findViewById(R.id.crop_view_container);
        // WRAP_CONTENT leaves the size to CropView's onMeasure (scaled bitmap plus padding); the
        // two rules center that box in the container.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        cropViewContainer.addView(cropView, layoutParams);


        // Each button's index in this array equals the CropView mode it selects, which
        // highlightMode and myClickHandler rely on.
        modeButtons = new Button[11];
        modeButtons[0] = (Button) getView().findViewById(R.id.button1); // free
        modeButtons[1] = (Button) getView().findViewById(R.id.button2); // square
        modeButtons[2] = (Button) getView().findViewById(R.id.button3);
        modeButtons[3] = (Button) getView().findViewById(R.id.button4);
        modeButtons[4] = (Button) getView().findViewById(R.id.button5);
        modeButtons[5] = (Button) getView().findViewById(R.id.button6);
        modeButtons[6] = (Button) getView().findViewById(R.id.button7);
        modeButtons[7] = (Button) getView().findViewById(R.id.button8);
        modeButtons[8] = (Button) getView().findViewById(R.id.button9);
        modeButtons[9] = (Button) getView().findViewById(R.id.button10);
        modeButtons[10] = (Button) getView().findViewById(R.id.button11);

        for (Button modeButton : modeButtons) {
            modeButton.setOnClickListener(clickListener);
        }

        Button okButton = (Button) getView().findViewById(R.id.button_ok);
        okButton.setOnClickListener(clickListener);


        getView().findViewById(R.id.button_apply_action).setOnClickListener(clickListener);
        getView().findViewById(R.id.button_cancel_action).setOnClickListener(clickListener);

        // Starts in free mode 0; setMode(0) keeps the initial rectangle covering the whole image.
        highlightMode(0);
        cropView.setMode(0);
    }

    /**
     * Resets all eleven buttons to the unselected border and half-black text, then marks button i;
     * i must lie in 0 to 10 or the array access throws.
     */
    void highlightMode(int i){
        for(int j = 0; j < modeButtons.length; j++) {
            modeButtons[j].setBackgroundResource(R.drawable.crop_border);
            modeButtons[j].setTextColor(ContextCompat.getColor(getActivity(), R.color.black_50));
        }
        modeButtons[i].setBackgroundResource(R.drawable.crop_border_selected);
        modeButtons[i].setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Ids button1 to button11 select modes 0 to 10; ok and apply both send the crop, cancel goes
     * through the ready check, and any other id is ignored.
     */
    public void myClickHandler(View v){
        int id = v.getId();

        if (id == R.id.button1){
            cropView.setMode(0);
            highlightMode(0);
        } else if (id == R.id.button2){
            cropView.setMode(1);
            highlightMode(1);
        } else if (id == R.id.button3){
            cropView.setMode(2);
            highlightMode(2);
        } else if (id == R.id.button4){
            cropView.setMode(3);
            highlightMode(3);
        } else if (id == R.id.button5){
            cropView.setMode(4);
            highlightMode(4);
        } else if (id == R.id.button6){
            cropView.setMode(5);
            highlightMode(5);
        } else if (id == R.id.button7){
            cropView.setMode(6);
            highlightMode(6);
        } else if (id == R.id.button8){
            cropView.setMode(7);
            highlightMode(7);
        } else if (id == R.id.button9){
            cropView.setMode(8);
            highlightMode(8);
        } else if (id == R.id.button10){
            cropView.setMode(9);
            highlightMode(9);
        } else if (id == R.id.button11){
            cropView.setMode(10);
            highlightMode(10);
        } else if(id == R.id.button_ok ||id == R.id.button_apply_action) {
            applyCrop();
        }
        else if(id == R.id.button_cancel_action) {
            cancelIfReady();
        }
    }

    class ButtonClickHandler implements View.OnClickListener {
        @Override
        public void onClick(View view){ myClickHandler(view); }
    }

    /**
     * One instance shared by every button wired in onStart.
     */
    View.OnClickListener clickListener = new ButtonClickHandler();
}
