/*
 * Adapter that fills the item_menu row layout for each MenuVo in its list. getView reuses the
 * recycled row when the list passes one and inflates a new row otherwise, then sets the icon, name
 * and description from the item at that position.
 */
package br.com.galdavio.android.antifurtow.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.galdavio.android.antifurtow.R;
import br.com.galdavio.android.antifurtow.vo.MenuVo;

import java.util.List;

/**
 * Shows each MenuVo as a row with its icon, name and description.
 */
public class MenuListAdapter extends ArrayAdapter<MenuVo> {

	public MenuListAdapter(Context context, List<MenuVo> menus) {
		super(context, R.layout.item_menu, menus);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			// Passing parent with attachToRoot false gives the row its layout parameters while
			// leaving the list to attach it.
			view = LayoutInflater.from(getContext()).inflate(R.layout.item_menu, parent, false);
		}
		MenuVo menu = getItem(position);
		((ImageView) view.findViewById(R.id.item_menu_imgIcone)).setImageResource(menu.getIcone());
		((TextView) view.findViewById(R.id.item_menu_txtNome)).setText(menu.getNome());
		((TextView) view.findViewById(R.id.item_menu_txtDescricao)).setText(menu.getDescricao());
		return view;
	}
}
