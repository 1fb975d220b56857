/*
 * Feeds a fragment pager from a list of resource categories. Each page's count, title and item id
 * come from the category at that position. getItem builds a collection fragment chosen by the
 * category's type key and also stores it by position, so callers can fetch it later through
 * getCachedFragment. setCategories replaces the whole list and notifies the pager so it queries
 * everything again.
 */
package app.collect;

import android.util.SparseArray;

import androidx.fragment.app.Fragment;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import app.collect.fragment.AvatarCollectFragment;
import app.collect.fragment.BaseStarFragment;
import app.collect.fragment.CollectFragment;
import app.collect.fragment.EmojiCollectFragment;
import app.collect.fragment.GifCollectFragment;
import app.collect.fragment.ImageCollectFragment;
import app.collect.fragment.PostCollectFragment;
import app.collect.fragment.VideoCollectFragment;

import im.priredor.topnews.repository.def.star.ResourceCate;
import im.priredor.topnews.repository.def.star.ResourceType;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.List;

public final class ResourcePagerAdapter extends FragmentPagerAdapter {
	/**
	 * Replaces the list rather than merging. The notify call makes the pager re-read count, titles
	 * and items.
	 */
	public final void setCategories(List<ResourceCate> data) {
		Intrinsics.checkParameterIsNotNull(data, "data");
		this.categories.clear();
		this.categories.addAll(data);
		this.notifyDataSetChanged();
	}

	/**
	 * The category's type value serves as the page id, so two categories with equal type values
	 * get the same id.
	 */
	@Override
	public long getItemId(int position) {
		ResourceCate category = this.categories.get(position);
		return category.getTypeValue();
	}

	/**
	 * Returns null for a position where getItem has not yet stored a fragment.
	 */
	public final BaseStarFragment getCachedFragment(int position) {
		return this.fragments.get(position);
	}

	@Override
	public int getCount() {
		return this.categories.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return this.categories.get(position).getName();
	}

	/**
	 * Picks the fragment by comparing the type string with each known key in turn. The OTHER key
	 * and any unmatched type both produce the image collection fragment. The result is stored
	 * under its position, overwriting any earlier entry there.
	 */
	@Override
	public Fragment getItem(int position) {
		String type = this.categories.get(position).getType();
		BaseStarFragment fragment;
		if (Intrinsics.areEqual(type, ResourceType.POST.getKey())) {
			fragment = PostCollectFragment.factory.newInstance();
		} else if (Intrinsics.areEqual(type, ResourceType.VIDEO.getKey())) {
			fragment = VideoCollectFragment.factory.newInstance();
		} else if (Intrinsics.areEqual(type, ResourceType.WAPPER.getKey())) {
			fragment = CollectFragment.Companion.newInstance();
		} else if (Intrinsics.areEqual(type, ResourceType.AVATAR.getKey())) {
			fragment = AvatarCollectFragment.companion.createInstance();
		} else if (Intrinsics.areEqual(type, ResourceType.EMOJI.getKey())) {
			fragment = EmojiCollectFragment.companion.createInstance();
		} else if (Intrinsics.areEqual(type, ResourceType.GIF.getKey())) {
			fragment = GifCollectFragment.factory.create();
		} else if (Intrinsics.areEqual(type, ResourceType.OTHER.getKey())) {
			fragment = ImageCollectFragment.factory.create();
		} else {
			fragment = ImageCollectFragment.factory.create();
		}

		this.fragments.put(position, fragment);
		return fragment;
	}

	public final ArrayList<ResourceCate> categories = new ArrayList<>();
	/**
	 * Initial capacity is taken from the category list declared just above, which is still empty
	 * here, so it starts at zero and grows as entries are put.
	 */
	public final SparseArray<BaseStarFragment> fragments = new SparseArray<>(this.categories.size());

	public ResourcePagerAdapter(FragmentManager fm) {
		super(fm);
		Intrinsics.checkParameterIsNotNull(fm, "fm");
	}
}
