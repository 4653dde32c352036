/*
 * Edits one profile value picked by the edit_type extra and returns it as an activity result: one
 * text field for types 16 to 20, two fields for education (21) and four for address (22).
 * parseIntent reads the extras, applies the theme and inflates the matching layout. initViews
 * binds that layout's views and styles their backgrounds, and initListeners wires the checks that
 * toggle the save button. initData fills in current values and raises the keyboard; each step
 * reads fields set by the one before, so they must run in that order. saveAndFinish returns the
 * value under the same extra key it arrived with.
 */
package org.ellalor.account.ui.view;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import common.DrawableUtils;
import common.R;
import common.UiUtils;
import common.Utils;

import org.ellalor.account.core.model.Address;
import org.ellalor.account.core.model.Education;

public class EditContentActivity extends SDKActivity {
	private ImageView			backView;
	private Button				saveButton;
	private TextView			titleView;
	private EditText			contentEdit;
	private TextView			limitNumView;
	private TextView			contentNotice;

	private InputMethodManager	inputMethodManager;
	private String				content;
	/**
	 * Below zero gives unlimited lines and no counter. Zero, also the default when the extra is
	 * missing, gives a single line and no counter. Above zero shows a counter of the characters
	 * left.
	 */
	private int					limitNum;
	private List<String>		hobbies;
	private Education			education;
	private Address				address;

	private String				title;
	int							themeId;
	/**
	 * Defaults to 16 when the extra is absent. 21 and 22 select the education and address forms,
	 * and every other value uses the single content field, with 18 and 19 also getting character
	 * checks.
	 */
	private int					editType;
	/**
	 * Set by the id and hobby checks in onTextChanged and read by afterTextChanged for the same
	 * edit; it starts true so that other types are never blocked.
	 */
	private boolean				contentValid	= true;

	private EditText universityEdit, highSchoolEdit;
	/**
	 * Built only below Android M; from M on they stay null and the fields use the focused_edittext
	 * resource. Each field gets its own instance because one Drawable keeps one set of bounds and
	 * one callback, so it can't back two views.
	 */
	LayerDrawable backgroundDrawable, secondBackgroundDrawable,
            thirdBackgroundDrawable, fourthBackgroundDrawable;
    private EditText addressEdit, cityEdit, zipEdit, neighborhoodEdit;

    @Override public void onCreate(Bundle saved) {
		super.onCreate(saved);
		inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
	}

	@Override public void parseIntent(Intent intent) {
		content = intent.getStringExtra("content");
		limitNum = intent.getIntExtra("limit_num", 0);
		title = intent.getStringExtra("title");
		themeId = intent.getIntExtra("theme_id", 0);
		editType = intent.getIntExtra("edit_type", 16);
		// The theme must be set before setContentView below so that the inflated views and the
		// ProfileStyle attributes read in initViews pick it up.
		if (themeId > 0) setTheme(themeId);

		switch (editType) {
			case 19: // hobbies
				// Hobbies share the plain text layout: the list is joined into one string in
				// initData and split again in saveAndFinish.
				hobbies = intent.getStringArrayListExtra("hobbies");
				setContentView(R.layout.aty_edit_content);
				break;
			case 21: // education
				// May be null, in which case saveAndFinish creates a new Education.
				education = intent.getParcelableExtra("education");
				setContentView(R.layout.item_edit_education);
				break;
			case 22: // address
				address = intent.getParcelableExtra("address");
				setContentView(R.layout.item_edit_address);
				break;
			default:
				setContentView(R.layout.aty_edit_content);
				break;
		}

	}

	@Override public void initViews() {
		backView = (ImageView) UiUtils.findView(this, R.id.back_tv);
		saveButton = (Button) UiUtils.findView(this, R.id.save_btn);
		titleView = (TextView) UiUtils.findView(this, R.id.title_tv);
		titleView.setText(title);
		saveButton.setText(R.string.save);
		if (getTheme() != null) {
			// mTextColor is set only here, so with no theme it stays 0 and createLayerBackground
			// draws its underline in color 0.
			TypedArray a = getTheme()
					.obtainStyledAttributes(R.styleable.ProfileStyle);
			Drawable backIcon = DrawableUtils.wrap(backView.getDrawable());
			mTextColor = a.getColor(R.styleable.ProfileStyle_profile_logout_textColor, 0);
			ColorStateList titleBarTextColor = a.getColorStateList(R.styleable.ProfileStyle_profile_titleBar_textColor);
			DrawableUtils.setTintList(backIcon, titleBarTextColor);
			backView.setImageDrawable(backIcon);
			a.recycle();
		}
        // The drawables must exist before the switch below, which tests backgroundDrawable to
        // choose between them and the resource.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            switch (editType){

                case 21: // education
                    backgroundDrawable = createLayerBackground();
                    secondBackgroundDrawable = createLayerBackground();
                    break;
                case 22: // address
                    backgroundDrawable = createLayerBackground();
                    secondBackgroundDrawable = createLayerBackground();
                    thirdBackgroundDrawable = createLayerBackground();
                    fourthBackgroundDrawable = createLayerBackground();
                    break;
                default:
                    backgroundDrawable = createLayerBackground();
                    break;
            }
        }
		switch (editType){

			case 21: // education
				universityEdit = (EditText)UiUtils.findView(this,R.id.university_content_edt);
				highSchoolEdit = (EditText)UiUtils.findView(this,R.id.high_school_content_edt);
				if (backgroundDrawable != null) {
					universityEdit.setBackgroundDrawable(backgroundDrawable);
					highSchoolEdit.setBackgroundDrawable(secondBackgroundDrawable);
				}else {
					universityEdit.setBackgroundResource(R.drawable.focused_edittext);
					highSchoolEdit.setBackgroundResource(R.drawable.focused_edittext);
				}
				break;
			case 22: // address
				addressEdit = (EditText)UiUtils.findView(this, R.id.address_content_edt);
				cityEdit = (EditText)UiUtils.findView(this,R.id.city_town_content_edt);
				zipEdit = (EditText)UiUtils.findView(this, R.id.zip_content_edt);
				neighborhoodEdit = (EditText)UiUtils.findView(this, R.id.neighborhood_content_edt);
				if (backgroundDrawable != null) {
					addressEdit.setBackgroundDrawable(backgroundDrawable);
					cityEdit.setBackgroundDrawable(secondBackgroundDrawable);
					zipEdit.setBackgroundDrawable(thirdBackgroundDrawable);
					neighborhoodEdit.setBackgroundDrawable(fourthBackgroundDrawable);
				}else {
					addressEdit.setBackgroundResource(R.drawable.focused_edittext);
					cityEdit.setBackgroundResource(R.drawable.focused_edittext);
					zipEdit.setBackgroundResource(R.drawable.focused_edittext);
					neighborhoodEdit.setBackgroundResource(R.drawable.focused_edittext);
				}
				break;
			default:
				contentEdit = (EditText) UiUtils.findView(this, R.id.content_edt);
				contentNotice = (TextView) UiUtils.findView(this, R.id.content_notice_tv);
				limitNumView = (TextView) UiUtils.findView(this, R.id.limit_num_tv);

				if (limitNum < 0) {
					limitNumView.setVisibility(View.GONE);
					contentEdit.setMaxLines(Integer.MAX_VALUE);
				} else if (limitNum == 0) {
					contentEdit.setMaxLines(1);
					limitNumView.setVisibility(View.GONE);
				} else {
					limitNumView.setVisibility(View.VISIBLE);
					limitNumView.setText(String.valueOf(limitNum));
					contentEdit.setMaxLines(Integer.MAX_VALUE);
				}

				// In the single-field layout the background goes on content_layout, not on the
				// EditText itself.
				if (backgroundDrawable != null)
					UiUtils.findView(this, R.id.content_layout).setBackgroundDrawable(backgroundDrawable);
				else
					UiUtils.findView(this, R.id.content_layout).setBackgroundResource(R.drawable.focused_edittext);

				break;
		}
	}

    @Override public void initListeners() {
		saveButton.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				saveAndFinish();
			}
		});
		backView.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				// Back hides the keyboard using the save button's window token and finishes
				// without setting a result.
				inputMethodManager.hideSoftInputFromWindow(saveButton.getWindowToken(), 0);
				finish();
			}
		});

        switch (editType){
            case 21: // education
                // Each field's watcher is handed the other fields of the form, so the save state
                // depends on all of them together.
                universityEdit.addTextChangedListener(new RequiredFieldsWatcher(highSchoolEdit));
                highSchoolEdit.addTextChangedListener(new RequiredFieldsWatcher(universityEdit));
                break;
            case 22: // address
                addressEdit.addTextChangedListener(new RequiredFieldsWatcher(cityEdit,zipEdit,neighborhoodEdit));
                cityEdit.addTextChangedListener(new RequiredFieldsWatcher(addressEdit,zipEdit,neighborhoodEdit));
                zipEdit.addTextChangedListener(new RequiredFieldsWatcher(cityEdit,addressEdit,neighborhoodEdit));
                neighborhoodEdit.addTextChangedListener(new RequiredFieldsWatcher(cityEdit,zipEdit,addressEdit));
                break;
            default:
                contentEdit.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        if (editType == 18) { // id
                            String content = contentEdit.getText().toString();
                            if (hasSpecialChars(content)) {
                                contentNotice.setText(R.string.notice_special_character_underscore);
                                contentNotice.setEnabled(false);
                                contentValid = false;
                            } else {
                                contentNotice.setText(R.string.notice_edit_id);
                                contentNotice.setEnabled(true);
                                contentValid = true;
                            }
                        } else if (editType == 19) { // hobbies
                            String content = contentEdit.getText().toString();
                            if (hasInvalidHobbyChars(content)) {
                                contentNotice.setText(R.string.notice_special_character_semicolons);
                                contentNotice.setEnabled(false);
                                contentValid = false;
                            } else {
                                contentNotice.setText(R.string.notice_edit_hobbies);
                                contentNotice.setEnabled(true);
                                contentValid = true;
                            }
                        }
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override public void afterTextChanged(Editable s) {
                        int length = s.length();
                        // For example, with limitNum 20 and 23 characters typed, the counter shows
                        // -3 and save is disabled. Save is enabled only when the length is between
                        // 1 and limitNum and id or hobby text is valid.
                        if (limitNum > 0) {
                            int dLength = limitNum - length;
                            limitNumView.setText(String.valueOf(dLength));
                            if ((dLength >= 0 && length > 0) && (contentValid || (
                                    editType != 19 && editType
                                            != 18))) {
                                if (dLength < 0 || length <= 0) {
                                    limitNumView.setEnabled(false);
                                    saveButton.setEnabled(false);
                                } else {
                                    limitNumView.setEnabled(true);
                                    saveButton.setEnabled(true);
                                }
                            } else {
                                limitNumView.setEnabled(false);
                                saveButton.setEnabled(false);
                            }
                        } else {
                            // Without a limit, save is enabled exactly when the text is non-empty,
                            // except for id or hobby text marked invalid.
                            if ((length > 0 && !contentValid) && (
                                    editType == 19
                                            || editType == 18)) {
                                saveButton.setEnabled(false);
                                return;
                            }
                            if (length > 0) {
                                saveButton.setEnabled(true);
                            } else {
                                saveButton.setEnabled(false);
                            }
                        }
                    }
                });
                contentEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                        // Returning true for every action consumes the editor action, so the IME
                        // never applies its default handling. Done saves only while save is enabled.
                        // Any exception thrown while saving is swallowed.
                        if (actionId == EditorInfo.IME_ACTION_DONE && saveButton.isEnabled()) {
                            try {
                                saveAndFinish();
                            } catch (Exception ignore) {
                            }
                            return true;
                        }
                        return true;
                    }
                });
                break;
        }
	}

	/**
	 * Every path reports RESULT_OK; for hobbies, if splitToList returns null no extra is added and
	 * the result is still OK. Education and address reuse the parcel that was received, so any
	 * fields this screen does not edit keep their values. All text is trimmed, so "  Paris " comes
	 * back as "Paris".
	 */
	private void saveAndFinish() {
		if (inputMethodManager != null && saveButton != null) {
			inputMethodManager.hideSoftInputFromWindow(saveButton.getWindowToken(), 0);
		}
		Intent intent = new Intent();
		switch (editType) {
			case 19: // hobbies
				String content = contentEdit.getText().toString().trim();
				ArrayList<String> hobbies_splits = Utils.splitToList(content);
				if (hobbies_splits != null)
					intent.putStringArrayListExtra("hobbies", hobbies_splits);
				break;
            case 21: // education
                if (education == null) education = new Education();
                education.highSchool = highSchoolEdit.getText().toString().trim();
                education.university = universityEdit.getText().toString().trim();
                intent.putExtra("education",education);
                break;
			case 22: // address
				if (address == null) address = new Address();
				address.address = addressEdit.getText().toString().trim();
				address.city_town = cityEdit.getText().toString().trim();
				address.zipCode = zipEdit.getText().toString().trim();
				address.neighborhood = neighborhoodEdit.getText().toString().trim();
				intent.putExtra("address",address);
				break;
			default:
				this.content = contentEdit.getText().toString().trim();
				intent.putExtra("content", this.content);
                break;

		}
		setResult(RESULT_OK, intent);
		finish();
	}

	/**
	 * contentNotice is bound only for the single-field types, and this first switch touches it
	 * only for 16 to 20. Types outside 16 to 22 keep the notice text from the layout.
	 */
	@Override public void initData() {
		switch (editType) {
			case 16: // nick name
				contentNotice.setText(R.string.notice_edit_name);
				break;
			case 17: // birthday
				contentNotice.setText("");
				break;
			case 18: // id
				contentNotice.setText(R.string.notice_edit_id);
				break;
			case 19: // hobbies
				contentNotice.setText(R.string.notice_edit_hobbies);
				break;
			case 20: // occupation
				contentNotice.setText(R.string.notice_edit_occupation);
				break;
		}
		// Final so that the delayed Runnable can capture it; each branch picks the first field of
		// its form.
		final EditText focus;
		switch (editType) {
			case 19: // hobbies
				focus = contentEdit;
				if (hobbies != null) {
					String content = Utils.joinToList(hobbies);
					// setText fires any text watchers that are already attached, which recomputes
					// the save state for the prefilled value.
					contentEdit.setText(content);
					// Putting the cursor at the end lets the user append to the existing text.
					contentEdit.setSelection(content.length());
				}
				break;
            case 21: // education
                focus = universityEdit;
                if (education!= null) {
                    if (!TextUtils.isEmpty(education.university)) {
                        universityEdit.setText(education.university);
                        universityEdit.setSelection(education.university.length());
                    }
                    if (!TextUtils.isEmpty(education.highSchool))
                        highSchoolEdit.setText(education.highSchool);
                }
                break;
			case 22: // address
				focus = addressEdit;
				if (address != null) {
					if (!TextUtils.isEmpty(address.address)) {
						addressEdit.setText(address.address);
						addressEdit.setSelection(address.address.length());
					}
					if (!TextUtils.isEmpty(address.zipCode)) zipEdit.setText(address.zipCode);
					if (!TextUtils.isEmpty(address.city_town)) cityEdit.setText(address.city_town);
					if (!TextUtils.isEmpty(address.neighborhood))
						neighborhoodEdit.setText(address.neighborhood);
				}
				break;
			default:
				focus = contentEdit;
				if (!TextUtils.isEmpty(this.content)) {
					contentEdit.setText(this.content);
					contentEdit.setSelection(this.content.length());
				}
				break;
		}
		// The keyboard request runs 300 ms later through the view's message queue rather than
		// during setup. SHOW_FORCED asks the input method to show even without an explicit user
		// request.
		focus.postDelayed(new Runnable() {
			@Override public void run() {
				inputMethodManager.showSoftInput(focus, InputMethodManager.SHOW_FORCED);
			}
		}, 300);
	}

	@Override public boolean isBaseFeatureEnabled() {
		return false;
	}

	@Override public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Returns true as soon as any single character from the class occurs anywhere in the text, and
	 * a space counts. Letters, digits and underscore are not in the class, so "john_doe" passes
	 * and "john doe" fails.
	 */
	private boolean hasSpecialChars(String content) {
		Pattern pattern = Pattern.compile(
				"[`" + " " + "~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]");
		Matcher m = pattern.matcher(content);
		if (m.find()) {
			return true;
		}
		return false;
	}

	/**
	 * Works like hasSpecialChars, but this class adds the underscore and leaves out the ASCII
	 * semicolon, so "chess;golf" passes while "chess_golf" fails.
	 */
	private boolean hasInvalidHobbyChars(String content) {
		Pattern pattern = Pattern.compile(
				"[`" + " " + "_~!@#$%^&*()+=|{}':',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]");
		Matcher m = pattern.matcher(content);
		if (m.find()) {
			return true;
		}
		return false;
	}

    /**
     * Looks only at this field when every field it was handed is empty: save is enabled if this
     * field has text and disabled if it is empty. If any handed field has text, it returns and
     * leaves the button as it was. In the address form, with only zip filled, clearing zip
     * disables save; with city also filled, clearing zip leaves save unchanged.
     */
    class RequiredFieldsWatcher implements TextWatcher
    {
        EditText[] editTexts;

        public RequiredFieldsWatcher(EditText... et)
        {
            super();
            editTexts = et;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {
        }

        @Override
        public void afterTextChanged(Editable editable)
        {
            for (EditText editText : editTexts)
            {
                if (editText.getText().length() > 0)
                {
                    return;
                }
            }

            if (editable.length() > 0)
            {
                saveButton.setEnabled(true);
            }
            else
            {
                saveButton.setEnabled(false);
            }
        }
    }
    /**
     * Stacks a white rectangle over one filled with mTextColor and insets the white layer 1 dp
     * from the bottom. Only a 1 dp strip of mTextColor then shows along the bottom edge, as an
     * underline. mTextColor is read at call time, so this must run after initViews has read the
     * theme.
     */
    private LayerDrawable createLayerBackground(){
        ShapeDrawable background = new ShapeDrawable();
        background.setShape(new RectShape());
        background.getPaint().setStyle(Paint.Style.FILL);
        background.getPaint().setColor(getResources().getColor(R.color.page_white_color));

        ShapeDrawable editDrawable = new ShapeDrawable();
        editDrawable.setShape(new RectShape());
        editDrawable.getPaint().setStyle(Paint.Style.FILL);
        editDrawable.getPaint().setColor(mTextColor);
        Drawable[] layerDrawables = new Drawable[2];
        layerDrawables[0] = editDrawable;
        layerDrawables[1] = background;
        LayerDrawable rectangleBackground = new LayerDrawable(layerDrawables);
        rectangleBackground.setLayerInset(1,0,0,0,Utils.dpToPx(this,1));
        return rectangleBackground;
    }
	/**
	 * Underline color from the ProfileStyle theme attribute; it is 0 when there is no theme or the
	 * attribute is missing.
	 */
	private int	mTextColor;
}
