/*
 * Builds a black-backed ViewPager in code, with one ImageView page per picture of the parcelled
 * ad. Picasso loads each page's image only when the pager creates that page, and the pager then
 * opens at the requested index.
 */
package fr.solnera.android.plf.application.activities;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.squareup.picasso.Picasso;

import fr.solnera.android.plf.domains.models.Ad;

/**
 * Les photos de l'annonce de l'extra AD en plein écran, à partir de celle de l'extra PAGE.
 */
public class MediaViewerActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final Ad ad = getIntent().getParcelableExtra("AD");
		ViewPager pager = new ViewPager(this);
		// No layout gives the pager an id, and a ViewPager needs one to save and restore its
		// state, so a unique id is generated.
		pager.setId(View.generateViewId());
		pager.setBackgroundColor(0xFF000000);
		setContentView(pager);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				// Requires the AD extra: getParcelableExtra yields null when it is absent, and the
				// picture list is read here without a check.
				return ad.getPictures().size();
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView image = new ImageView(MediaViewerActivity.this);
				image.setScaleType(ImageView.ScaleType.FIT_CENTER);
				container.addView(image);
				// The view is attached before Picasso starts, so the page is present while its
				// image loads.
				Picasso.with(MediaViewerActivity.this).load(ad.getPictures().get(position).getURL().toString()).into(image);
				return image;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// Each page's key object is the ImageView itself, so identity comparison is
				// enough.
				return view == object;
			}
		});
		// PAGE defaults to 0; ViewPager clamps the index, so 7 with 3 pictures opens the last
		// picture.
		pager.setCurrentItem(getIntent().getIntExtra("PAGE", 0));
	}
}
