/*
 * Shows a tour's details in a fragment. onCreateView inflates the layout, finds the views, wires
 * the button clicks, then fills the text fields, note chips, description list and image pager from
 * the tour and booking setting passed as serialized arguments. The order matters because the
 * listeners and the data binding use the views found by bindViews. If the tour or its detail is
 * missing, the fragment goes back without rendering. The complete button opens a reservation
 * fragment with the tour's order data.
 */
package unnamed;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.flexbox.FlexboxLayout;
import com.obtetec.GetTaxi.TaxiApp;
import com.obtetec.GetTaxi.data.BookingSetting;
import com.obtetec.GetTaxi.data.BookingTour;
import com.obtetec.GetTaxi.view.MtaxiButton;
import com.obtetec.airporttaxi.R;
import com.obtetec.util.ClickableRecyclerView;
import com.obtetec.util.StrikeThroughSpanTextView;

public class TourDetailFragment extends BaseFragment {
    public View rootView;
    public MtaxiButton backButton;
    public MtaxiButton shareButton;
    public ClickableRecyclerView tourImageList;
    public TourImageAdapter tourImageAdapter;
    public TextView imgDetailText, tourText, tourGroupText, tourHourText, priceText;
    public MtaxiButton completeButton;
    public ClickableRecyclerView descContentList;
    public FlexboxLayout descNoteLayout;
    public BookingTourDescAdapter descAdapter;
    public StrikeThroughSpanTextView originalPriceText;
    // Data
    public BookingTour.TourTravel tourTravel;
    public BookingSetting bookingSetting;
    public TaxiApp taxiApp;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned view itself.
        rootView = inflater.inflate(R.layout.fragment_booking_tour_detail, container, false);

        bindViews();
        setListeners();
        loadTourData();

        return rootView;
    }

    public final void bindViews() {
        backButton = rootView.findViewById(R.id.btn_back);
        shareButton = rootView.findViewById(R.id.btn_share);
        tourImageList = rootView.findViewById(R.id.recycler_tour_img);
        imgDetailText = rootView.findViewById(R.id.text_img_tour_detail);
        tourText = rootView.findViewById(R.id.text_tour);
        tourGroupText = rootView.findViewById(R.id.text_tour_group);
        tourHourText = rootView.findViewById(R.id.text_tour_hour);
        priceText = rootView.findViewById(R.id.text_price);
        completeButton = rootView.findViewById(R.id.btn_complete);
        descContentList = rootView.findViewById(R.id.recycler_desc_content);
        descNoteLayout = rootView.findViewById(R.id.layout_desc_note);
        originalPriceText = rootView.findViewById(R.id.text_original_price);
    }

    public final void loadTourData() {
        // Expects an arguments bundle holding tourTravel and bookingSetting under these keys. A
        // value of another type fails the cast with ClassCastException.
        Bundle bundle = getArguments();
        tourTravel = (BookingTour.TourTravel) bundle.getSerializable("tourTravel");
        bookingSetting = (BookingSetting) bundle.getSerializable("bookingSetting");

        // Nothing can be shown without a tour and its detail, so the fragment goes back before any
        // binding step reads them.
        if (tourTravel == null || tourTravel.getTourDetail() == null) {
            goBack();
            return;
        }

        bindTourInfo();
        addDescNotes();
        setupAdapters();
    }

    public final void setupAdapters() {
        // Each list is optional. A null list leaves its RecyclerView without an adapter.
        if (tourTravel.getTourDetail().getDescContentList() != null) {
            descAdapter = new BookingTourDescAdapter(context, tourTravel.getTourDetail().getDescContentList());
            descContentList.setAdapter(descAdapter);
        }

        if (tourTravel.getTourDetail().getImageList() != null) {
            tourImageAdapter = new TourImageAdapter(taxiApp, context, tourTravel.getTourDetail().getImageList());
            tourImageList.setAdapter(tourImageAdapter);
            tourImageList.addItemDecoration(new DotIndicatorDecoration());
            // PagerSnapHelper makes the image list settle on one item per fling, like a pager.
            new androidx.recyclerview.widget.PagerSnapHelper().attachToRecyclerView(tourImageList);
        }
    }


    public final void addDescNotes() {
        var descNoteList = tourTravel.getDescNoteList();
        // Each note becomes a single-line TextView chip in the flex layout. Color.parseColor
        // throws IllegalArgumentException on a malformed color string.
        for (var descNote : descNoteList) {
            var noteText = new TextView(context);
            noteText.setText(descNote.getContent());
            noteText.setTextColor(Color.parseColor(descNote.getContentTextColor()));
            noteText.setTextSize(descNote.getContentSize());
            noteText.setAlpha((float) descNote.getContentTextAlpha());
            noteText.setBackgroundColor(Color.parseColor(descNote.getContentBackGroundColor()));
            noteText.setPadding(10, 0, 10, 0);
            noteText.setMaxLines(1);

            // setBackgroundColor installs a ColorDrawable, so getBackground is non-null here, and
            // its alpha can be set apart from the text alpha.
            Drawable drawable = noteText.getBackground();
            // Background alpha arrives as a 0 to 1 fraction and is scaled to 0 to 255. For
            // example, 0.4 gives (int) 102.0 = 102.
            drawable.setAlpha((int) (descNote.getContentBackGroundAlpha() * 255.0));
            noteText.setBackground(drawable);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // Margins are in pixels: 30 on the right and 30 at the bottom separate chips side by
            // side and between wrapped rows.
            params.setMargins(0, 0, 30, 30);
            noteText.setLayoutParams(params);
            descNoteLayout.addView(noteText);
        }
    }

    public final void bindTourInfo() {
        imgDetailText.setText(tourTravel.getTourGroup());
        imgDetailText.setBackgroundColor(context.getResources().getColor(R.color.dark_gray));
        var drawable = imgDetailText.getBackground();
        // Alpha 50 out of 255 leaves the dark gray overlay about 20% opaque.
        drawable.setAlpha(50);
        imgDetailText.setBackground(drawable);
        tourText.setText(tourTravel.getName());
        tourText.setTextSize(tourTravel.getNameSize());
        tourGroupText.setText(tourTravel.getTourGroup());
        // The hour value and the localized unit string are joined directly, with no space added
        // here.
        tourHourText.setText(tourTravel.getTourHour() + context.getString(R.string.hour));

        // A price that contains '&' is treated as an encoded pair and rendered with a
        // strike-through by applyStrikeText.
        if (tourTravel.getPrice().contains("&"))
            applyStrikeText(priceText, tourTravel.getPrice());
        else
            priceText.setText(tourTravel.getPrice());

        // The app-type string resource picks the price color: exactly "173" gives green, any other
        // value light red.
        priceText.setTextColor(
                "173".equals(context.getString(R.string.appTypeNew)) ?
                        context.getResources().getColor(R.color.green) :
                        context.getResources().getColor(R.color.Light_Red)
        );

        // The original price is shown only when it differs from the price; otherwise the view
        // keeps its layout's visibility. getOriginalPrice must be non-null, or equals throws.
        if (!tourTravel.getOriginalPrice().equals(tourTravel.getPrice())) {
            originalPriceText.setColor(getResources().getColor(R.color.text_warning));
            originalPriceText.setVisibility(View.VISIBLE);
            originalPriceText.setText(tourTravel.getOriginalPrice());
        }
    }

    public final void setListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        completeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BookingTourReserveFragment reserveFragment = new BookingTourReserveFragment();
                Bundle bundle = new Bundle();
                bundle.putSerializable("tourOrderInformation", tourTravel.getTourOrderInformation());
                bundle.putSerializable("bookingSetting", bookingSetting);
                // The tour's sn is sent as a string, while the order information and booking
                // setting go as serializables.
                bundle.putString("tourSn", String.valueOf(tourTravel.getSn()));
                reserveFragment.setArguments(bundle);
                showFragment(reserveFragment, "bookingTourReserve");
                // The listener is attached after the reservation fragment is shown. When that
                // fragment reports completion, this fragment calls goBack too.
                reserveFragment.setCompleteListener(new BookingStateFragment.BookingStateListener() {
                    @Override
                    public void onComplete() {
                        goBack();
                    }
                });
            }
        });
    }

    public final void applyStrikeText(TextView textView, String priceString) {
        String[] strings = priceString.split("&");  // 按 ampersand 分割字串
        // At least three parts are needed. Part 0 is ignored, part 1 is struck through, and part 2
        // follows after a space. For example, "&$500&$400" splits into "", "$500" and "$400" and
        // shows "$500 $400". With fewer parts the text view is left unchanged.
        if (strings.length > 2) {
            StringBuilder builder = new StringBuilder();
            builder.append(strings[1]).append(" ").append(strings[2]);
            SpannableString spannableString = new SpannableString(builder.toString());
            // 對 strikethrough part 加上刪除線
            spannableString.setSpan(new StrikethroughSpan(), 0, strings[1].length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setText(spannableString);
        }
    }


}
