/*
 * Shows an enriched call's subject, importance flag, location and image in a fragment. The
 * MediaInfo fields are packed into the argument Bundle under fixed keys, either when the fragment
 * is created through newInstance or later through bindArguments, and updateViews reads that Bundle
 * back into the four views. The views exist only after onCreateView, so updateViews returns early
 * before then, and onViewCreated renders whatever arguments were set earlier.
 */
package app.call.compose;

import app.dialer.core.multimedia.MediaInfo;
import app.dialer.core.multimedia.MediaInfoImpl;
import app.dialer.common.log.Logger;
import app.dialer.common.view.LayoutInflaterHelper;

import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.android.rcsuce.photo.EnrichedCallRoundImageView;
import com.ixlalor.dialer.R;

import java.util.Objects;

public class CallComposerFragment extends Fragment {
    /**
     * The four views are assigned in onCreateView and stay null until then.
     */
    public TextView importantView;
    public EnrichedCallRoundImageView imageView;
    public TextView locationView;
    public TextView subjectView;

    /**
     * Casts to MediaInfoImpl, so any other MediaInfo implementation throws ClassCastException. A
     * null subject, image or location is stored as null and later hides its view.
     */
    public static CallComposerFragment newInstance(MediaInfo mediaInfo) {
        MediaInfoImpl enrichedCallInfo = (MediaInfoImpl) mediaInfo;
        String subject = enrichedCallInfo.subject;
        Uri uri = enrichedCallInfo.image;
        Location location = enrichedCallInfo.location;
        boolean important = enrichedCallInfo.important;
        Bundle bundle = new Bundle();
        bundle.putString("subject", subject);
        bundle.putParcelable("image", uri);
        bundle.putParcelable("location", location);
        bundle.putBoolean("important", important);
        CallComposerFragment callComposerFragment = new CallComposerFragment();
        callComposerFragment.setArguments(bundle);
        return callComposerFragment;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = LayoutInflaterHelper.inflate(() -> layoutInflater.inflate(R.layout.fragment_multi_media, viewGroup, false));
        this.subjectView = (TextView) view.findViewById(R.id.tv_ec_subject);
        this.importantView = (TextView) view.findViewById(R.id.tv_ec_important);
        this.locationView = (TextView) view.findViewById(R.id.tv_ec_location);
        this.imageView = (EnrichedCallRoundImageView) view.findViewById(R.id.iv_ec);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        updateViews();
        super.onViewCreated(view, bundle);
    }

    public final void updateViews() {
        // subjectView stands in for all four views, since onCreateView assigns them together. Past
        // this check, getArguments() must be non-null, so newInstance or bindArguments must have
        // run first.
        if (this.subjectView == null) {
            return;
        }
        String subject = getArguments().getString("subject");
        if (subject != null) {
            this.subjectView.setVisibility(View.VISIBLE);
            this.subjectView.setText(subject);
        } else {
            this.subjectView.setVisibility(View.GONE);
        }
        boolean important = getArguments().getBoolean("important", false);
        // A missing key reads as false, which hides the importance marker.
        this.importantView.setVisibility(!important ? View.GONE : View.VISIBLE);
        Location location = (Location) getArguments().getParcelable("location");
        if (location != null) {
            this.locationView.setVisibility(View.VISIBLE);
            Bundle extras = location.getExtras();
            // A location with extras shows its location_name string, which is null if the extras
            // lack that key. Otherwise it shows the raw coordinates joined by a comma, for example
            // 48.85 and 2.35 give "48.85,2.35".
            if (extras != null) {
                this.locationView.setText(extras.getString("location_name"));
            } else {
                this.locationView.setText(location.getLatitude() + "," + location.getLongitude());
            }
        } else {
            this.locationView.setVisibility(View.GONE);
        }
        Uri image = (Uri) getArguments().getParcelable("image");
        if (image != null) {
            this.imageView.setVisibility(View.VISIBLE);
            // Only content URIs are loaded and made tappable. Any other scheme, including a null
            // one (which Objects.equals handles), shows the bundled placeholder drawable instead.
            if (Objects.equals(image.getScheme(), "content")) {
                this.imageView.setImageURI(image);
                this.imageView.setOnClickListener(view -> Logger.openImage(getContext(), image));
            } else {
                this.imageView.setImageResource(R.drawable.oneplus_ec_transfer_photo);
            }
        } else {
            this.imageView.setVisibility(View.GONE);
        }
    }

    /**
     * Packs the same keys as newInstance but replaces the arguments of an existing fragment and
     * re-renders at once. setArguments throws IllegalStateException once the fragment's state has
     * been saved, so this must be called before then.
     */
    public void bindArguments(MediaInfo mediaInfo) {
        MediaInfoImpl enrichedCallInfo = (MediaInfoImpl) mediaInfo;
        String subject = enrichedCallInfo.subject;
        Uri uri = enrichedCallInfo.image;
        Location location = enrichedCallInfo.location;
        boolean important = enrichedCallInfo.important;
        Bundle bundle = new Bundle();
        bundle.putString("subject", subject);
        bundle.putParcelable("image", uri);
        bundle.putParcelable("location", location);
        bundle.putBoolean("important", important);
        setArguments(bundle);
        updateViews();
    }
}
