/*
 * Supplies a RecyclerView with six fixed test-menu labels, each bound into a MenuViewHolder that
 * shares one MenuListener. What a row does on click is chosen by its position in MenuViewHolder,
 * so the label order here must match those branches.
 */
package app.login.menu;

import android.app.Service;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quadavel.android.petsbemall.R;

import java.util.ArrayList;

public class MenuAdapter extends RecyclerView.Adapter {

	public MenuListener listener;
	public ArrayList<String> items;

	public MenuAdapter(MenuListener menuListener)
	{
		items = new ArrayList<>();
		items.add("sampleStore WebAppInterface");
		items.add("푸시 토큰 복사");
		items.add("사진 촬영&편집");
		items.add("이미지 업로드&삭제");
		items.add("WebToAppInterface");
		items.add("PG 테스트 사이트");
		listener = menuListener;
	}

	@NonNull
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		// The inflater comes from the parent's context, so rows follow that context's theme.
		LayoutInflater inflater = (LayoutInflater)parent.getContext().getSystemService(Service.LAYOUT_INFLATER_SERVICE);
		View item = inflater.inflate(R.layout.test_item, parent, false);
		return new MenuViewHolder(item, listener);
	}

	@Override
	public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
		MenuViewHolder menuViewHolder = (MenuViewHolder) holder;
		String menuItem = items.get(position);
		// Binding only sets text; the click listener is attached once per holder and reads the
		// position at click time.
		menuViewHolder.label.setText(menuItem);
	}

	@Override
	public int getItemCount() {
		return items.size();
	}
}
