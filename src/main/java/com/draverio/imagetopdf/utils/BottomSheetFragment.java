/*
 * Shows a bottom sheet that gathers the options for a new PDF (file name, optional password,
 * margin flag, image quality and page orientation) and hands the name, password and margin choice
 * to an OnCreatePdf listener. onCreateView inflates the layout, and initView fills the name with
 * the app name plus a timestamp, shows the stored quality and orientation labels and routes every
 * control's click to the single onClick switch. The quality and orientation menus write a choice
 * straight to PreferencesManager as soon as it is picked, while the password and margin toggles
 * live only in this fragment's fields. Convert validates the name and password in convertToPdf,
 * then setCreatePdf dismisses the sheet and notifies the listener.
 */
package com.draverio.imagetopdf.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.draverio.imagetopdf.R;
import com.draverio.imagetopdf.ads.AdmobAdManager;
import com.draverio.imagetopdf.oncliclk.OnCreatePdf;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class BottomSheetFragment extends BottomSheetDialogFragment implements View.OnClickListener {

    private View view;
    private CardView btn_convert, btn_cancel;
    private ImageView img_check_pass, img_margin, ic_close, img_show_hide_pass;
    private EditText edt_name, edt_pass;
    private LinearLayout lout_pass;
    LinearLayout lout_quality;
    private TextView txt_quality, txt_orientation;
    private LinearLayout lout_orientation;
    private FrameLayout admob_banner;
    /**
     * Codes read from PreferencesManager in initView: quality 1 to 4 means Low, Medium, High,
     * Original, and orientation 1 to 3 means Auto, Portrait, Landscape. Both stay 0 until initView
     * runs.
     */
    private int imageQuality = 0, orientation = 0;
    /**
     * Toggle state flipped by onClick. isPasswordCheck and isMarginCheck are what convertToPdf
     * passes on, while isPassShow only tracks whether the password is drawn as plain text.
     */
    private boolean isPasswordCheck = false, isMarginCheck = false, isPassShow = false;
    private OnCreatePdf listener;
    private AdmobAdManager admobAdManager;

    /**
     * No-arg constructor used when the framework recreates the fragment. listener stays null then,
     * so Convert only closes the sheet.
     */
    public BottomSheetFragment() {
    }

    /**
     * Keeps the listener that setCreatePdf notifies once Convert passes validation.
     */
    public BottomSheetFragment(OnCreatePdf listener) {
        this.listener = listener;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // After the sheet is destroyed, the host activity's window is set to keep the soft
        // keyboard hidden, so a keyboard raised for the name or password field does not come back
        // when that window regains focus.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // From Marshmallow on, the dialog window's background becomes two layers: an empty
        // GradientDrawable with no color, which leaves the area transparent, and a white rectangle
        // whose top inset equals the display height in pixels. On a 2000 pixel tall display the
        // white layer starts at y = 2000, so it paints only the part of the window that reaches
        // below the reported display height.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window window = dialog.getWindow();
            if (window != null) {
                DisplayMetrics metrics = new DisplayMetrics();
                window.getWindowManager().getDefaultDisplay().getMetrics(metrics);
                GradientDrawable dimDrawable = new GradientDrawable();
                GradientDrawable navigationBarDrawable = new GradientDrawable();
                navigationBarDrawable.setShape(GradientDrawable.RECTANGLE);
                navigationBarDrawable.setColor(getResources().getColor(R.color.white));
                Drawable[] layers = {dimDrawable, navigationBarDrawable};
                LayerDrawable windowBackground = new LayerDrawable(layers);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    windowBackground.setLayerInsetTop(1, metrics.heightPixels);
                }
                window.setBackgroundDrawable(windowBackground);
            }
        }

        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle has to run here, before the dialog is created, for the custom bottom sheet
        // theme to apply to it.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.dialog_convert_pdf, container, false);
        // The ad manager is created before initView because initView at once loads a native ad
        // into the admob_banner frame.
        admobAdManager = new AdmobAdManager();
        initView();
        return view;
    }

    private void initView() {
        btn_convert = view.findViewById(R.id.btn_convert);
        btn_cancel = view.findViewById(R.id.btn_cancel);
        img_check_pass = view.findViewById(R.id.img_check_pass);
        img_margin = view.findViewById(R.id.img_margin);
        ic_close = view.findViewById(R.id.ic_close);
        img_show_hide_pass = view.findViewById(R.id.img_show_hide_pass);
        edt_name = view.findViewById(R.id.edt_name);
        lout_pass = view.findViewById(R.id.lout_pass);
        edt_pass = view.findViewById(R.id.edt_pass);
        lout_quality = view.findViewById(R.id.lout_quality);
        txt_quality = view.findViewById(R.id.txt_quality);
        lout_orientation = view.findViewById(R.id.lout_orientation);
        txt_orientation = view.findViewById(R.id.txt_orientation);
        admob_banner = view.findViewById(R.id.admob_banner);
        admobAdManager.loadNativeAd(getContext(), admob_banner, false, false, null);

        // Every opening re-reads the stored codes, so the labels show choices made earlier in
        // either menu. With nothing stored, the defaults give Original and Auto.
        this.imageQuality = PreferencesManager.getImageQuality(getActivity());
        this.orientation = PreferencesManager.getOrientation(getActivity());
        // The default name is the app name, a space, the current date as eight digits (year,
        // month, day), another space and hours.minutes.seconds; convertToPdf later appends .pdf.
        String timeStamp = new SimpleDateFormat("yyyyMMdd HH.mm.ss").format(new Date());
        edt_name.setText(getActivity().getResources().getString(R.string.app_name) + " " + timeStamp);
        // The name field starts filled, so the clear icon starts visible; the TextWatcher below
        // keeps it in step from then on.
        ic_close.setVisibility(View.VISIBLE);
        // A code outside 1 to 4 here, or outside 1 to 3 for orientation, leaves the label as the
        // layout defines it.
        if (imageQuality == 1) {
            txt_quality.setText("Low");
        } else if (imageQuality == 2) {
            txt_quality.setText("Medium");
        } else if (imageQuality == 3) {
            txt_quality.setText("High");
        } else if (imageQuality == 4) {
            txt_quality.setText("Original");
        }
        if (orientation == 1) {
            txt_orientation.setText("Auto");
        } else if (orientation == 2) {
            txt_orientation.setText("Portrait");
        } else if (orientation == 3) {
            txt_orientation.setText("Landscape");
        }

        edt_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear icon shows while the name holds any text.
                if (s.length() == 0) {
                    ic_close.setVisibility(View.GONE);
                } else {
                    ic_close.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // All these controls share this fragment as their listener; onClick tells them apart by
        // view id.
        img_check_pass.setOnClickListener(this);
        img_margin.setOnClickListener(this);
        img_show_hide_pass.setOnClickListener(this);
        btn_convert.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);
        lout_quality.setOnClickListener(this);
        lout_orientation.setOnClickListener(this);
        ic_close.setOnClickListener(this);
    }

    /**
     * Dismisses the sheet first and only then calls the listener. The name arrives already
     * carrying the .pdf suffix from convertToPdf.
     */
    public void setCreatePdf(String name, boolean isPass, String pass, boolean isMargin) {
        dismiss();
        if (listener != null) {
            listener.onCreatePdf(name, isPass, pass, isMargin, 1, 1);
        }
    }

    /**
     * Opens a popup listing the four quality levels with the stored one highlighted. Tapping a row
     * updates the label, saves its code at once through PreferencesManager and closes the popup.
     */
    public void openQualityMenu() {
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        //  inflate the custom popup layout
        final View inflatedView = inflater.inflate(R.layout.menu_quality, null, false);
        final PopupWindow popupWindow = new PopupWindow(lout_quality, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        imageQuality = PreferencesManager.getImageQuality(getActivity());
        LinearLayout lout_menu_low = inflatedView.findViewById(R.id.lout_menu_low);
        LinearLayout lout_menu_medium = inflatedView.findViewById(R.id.lout_menu_medium);
        LinearLayout lout_menu_high = inflatedView.findViewById(R.id.lout_menu_high);
        LinearLayout lout_menu_original = inflatedView.findViewById(R.id.lout_menu_original);
        // Every row is reset to white before the stored level gets the highlight color, so exactly
        // one row is marked when the code is 1 to 4 and none otherwise.
        lout_menu_low.setBackgroundColor(getActivity().getResources().getColor(R.color.white));
        lout_menu_medium.setBackgroundColor(getActivity().getResources().getColor(R.color.white));
        lout_menu_high.setBackgroundColor(getActivity().getResources().getColor(R.color.white));
        lout_menu_original.setBackgroundColor(getActivity().getResources().getColor(R.color.white));
        if (imageQuality == 1) {
            lout_menu_low.setBackgroundColor(getActivity().getResources().getColor(R.color.menu_select_color));
        } else if (imageQuality == 2) {
            lout_menu_medium.setBackgroundColor(getActivity().getResources().getColor(R.color.menu_select_color));
        } else if (imageQuality == 3) {
            lout_menu_high.setBackgroundColor(getActivity().getResources().getColor(R.color.menu_select_color));
        } else if (imageQuality == 4) {
            lout_menu_original.setBackgroundColor(getActivity().getResources().getColor(R.color.menu_select_color));
        }
        lout_menu_low.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                txt_quality.setText("Low");
                PreferencesManager.saveImageQuality(getActivity(), 1);
                popupWindow.dismiss();
            }
        });
        lout_menu_medium.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                txt_quality.setText("Medium");
                PreferencesManager.saveImageQuality(getActivity(), 2);
                popupWindow.dismiss();
            }
        });
        lout_menu_high.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                txt_quality.setText("High");
                PreferencesManager.saveImageQuality(getActivity(), 3);
                popupWindow.dismiss();
            }
        });
        lout_menu_original.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                txt_quality.setText("Original");
                PreferencesManager.saveImageQuality(getActivity(), 4);
                popupWindow.dismiss();
            }
        });

        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.transperent_bg));
        // The menu inflated above becomes the content, replacing the view passed to the
        // constructor.
        popupWindow.setContentView(inflatedView);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            popupWindow.setElevation(20);
        }
        // Offsets are given in dp and converted; with BOTTOM and END gravity the popup sits 90 dp
        // in from the window's right edge and 80 dp up from its bottom.
        popupWindow.showAtLocation(lout_quality, Gravity.BOTTOM | Gravity.END, convertDpToPx(90), convertDpToPx(80));
        popupWindow.showAsDropDown(lout_quality);
    }

    /**
     * Follows the quality menu's pattern for the three orientation codes and saves through
     * saveOrientation. It is anchored and shown the same way, with a 70 dp horizontal offset
     * instead of 90.
     */
    public void openOrientationMenu() {
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        //  inflate the custom popup layout
        final View inflatedView = inflater.inflate(R.layout.menu_orientation, null, false);
        final PopupWindow popupWindow = new PopupWindow(lout_quality, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        orientation = PreferencesManager.getOrientation(getActivity());
        LinearLayout lout_menu_Auto = inflatedView.findViewById(R.id.lout_menu_Auto);
        LinearLayout lout_menu_Portrait = inflatedView.findViewById(R.id.lout_menu_Portrait);
        LinearLayout lout_menu_Landscape = inflatedView.findViewById(R.id.lout_menu_Landscape);
        lout_menu_Auto.setBackgroundColor(getActivity().getResources().getColor(R.color.white));
        lout_menu_Portrait.setBackgroundColor(getActivity().getResources().getColor(R.color.white));
        lout_menu_Landscape.setBackgroundColor(getActivity().getResources().getColor(R.color.white));
        if (orientation == 1) {
            lout_menu_Auto.setBackgroundColor(getActivity().getResources().getColor(R.color.menu_select_color));
        } else if (orientation == 2) {
            lout_menu_Portrait.setBackgroundColor(getActivity().getResources().getColor(R.color.menu_select_color));
        } else if (orientation == 3) {
            lout_menu_Landscape.setBackgroundColor(getActivity().getResources().getColor(R.color.menu_select_color));
        }
        lout_menu_Auto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                txt_orientation.setText("Auto");
                PreferencesManager.saveOrientation(getActivity(), 1);
                popupWindow.dismiss();
            }
        });
        lout_menu_Portrait.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                txt_orientation.setText("Portrait");
                PreferencesManager.saveOrientation(getActivity(), 2);
                popupWindow.dismiss();
            }
        });
        lout_menu_Landscape.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                txt_orientation.setText("Landscape");
                PreferencesManager.saveOrientation(getActivity(), 3);
                popupWindow.dismiss();
            }
        });

        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.transperent_bg));
        popupWindow.setContentView(inflatedView);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            popupWindow.setElevation(20);
        }
        popupWindow.showAtLocation(lout_quality, Gravity.BOTTOM | Gravity.END, convertDpToPx(70), convertDpToPx(80));
        popupWindow.showAsDropDown(lout_quality);
    }

    /**
     * Scales by the display density and truncates: 90 dp at density 2.75 gives 247.5, returned as
     * 247.
     */
    private int convertDpToPx(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    /**
     * Checks run in order: empty name, then an existing file with the final name, then a missing
     * password while the password option is on. Each failure shows a toast and leaves the sheet
     * open.
     */
    private void convertToPdf() {
        if (!edt_name.getText().toString().isEmpty()) {
            String name;
            // The suffix test is case-sensitive: "Scan" becomes "Scan.pdf", "Scan.pdf" stays as it
            // is, and "Scan.PDF" becomes "Scan.PDF.pdf".
            if (edt_name.getText().toString().endsWith(".pdf")) {
                name = edt_name.getText().toString();
            } else {
                name = edt_name.getText().toString() + ".pdf";
            }
            // The clash check looks in the app-named folder under Downloads on shared external
            // storage, and creates that folder when it is absent.
            File directory = new File(Environment.getExternalStorageDirectory().toString()
                    + File.separator + Environment.DIRECTORY_DOWNLOADS + File.separator + getString(R.string.app_name));
            if (!directory.exists()) {
                directory.mkdirs();
            }
            File pdf = new File(directory.getPath() + "/" + name);
            if (!pdf.exists()) {
                // The password is trimmed, so one made only of spaces counts as empty. With the
                // option off, it is still passed along, together with isPasswordCheck set to
                // false.
                String password = edt_pass.getText().toString().trim();
                if (!isPasswordCheck) {
                    setCreatePdf(name, isPasswordCheck, password, isMarginCheck);
                } else {
                    if (!password.isEmpty()) {
                        setCreatePdf(name, isPasswordCheck, password, isMarginCheck);
                    } else {
                        Toast.makeText(getActivity(), "Please enter password!", Toast.LENGTH_SHORT).show();
                    }
                }
            } else {
                Toast.makeText(getActivity(), "This file already exists", Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(getActivity(), "Pdf name can't be empty.", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_convert:
                convertToPdf();
                break;
            case R.id.btn_cancel:
                dismiss();
                break;
            case R.id.img_check_pass:
                // Turning the password option off hides its row but keeps the typed text, which
                // convertToPdf still reads and passes on with the flag false.
                if (isPasswordCheck) {
                    lout_pass.setVisibility(View.GONE);
                    isPasswordCheck = false;
                    img_check_pass.setImageResource(R.drawable.ic_check_circle);
                } else {
                    isPasswordCheck = true;
                    lout_pass.setVisibility(View.VISIBLE);
                    img_check_pass.setImageResource(R.drawable.ic_check_circle_selected);
                }
                break;
            case R.id.img_margin:
                if (isMarginCheck) {
                    isMarginCheck = false;
                    img_margin.setImageResource(R.drawable.ic_check_circle);
                } else {
                    isMarginCheck = true;
                    img_margin.setImageResource(R.drawable.ic_check_circle_selected);
                }
                break;
            // HideReturnsTransformationMethod shows the password as plain text;
            // PasswordTransformationMethod masks it again.
            case R.id.img_show_hide_pass:
                if (isPassShow) {
                    isPassShow = false;
                    edt_pass.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    img_show_hide_pass.setImageResource(R.drawable.ic_hide_pass);
                } else {
                    isPassShow = true;
                    edt_pass.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    img_show_hide_pass.setImageResource(R.drawable.ic_show_pass);
                }
                break;
            case R.id.lout_quality:
                openQualityMenu();
                break;
            case R.id.lout_orientation:
                openOrientationMenu();
                break;
            case R.id.ic_close:
                // Clearing the text fires the TextWatcher, which then hides this icon.
                edt_name.getText().clear();
                break;
        }
    }
}
