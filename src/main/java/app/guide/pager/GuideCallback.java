package app.guide.pager;

import com.quadavel.android.petsbemall.guide.controller.GuideActivity;

import java.util.List;

/**
 * The activity argument is not kept, and a() and b() return without acting.
 */
public class GuideCallback implements c.f.a.b {
	public GuideCallback(GuideActivity guideActivity)
	{
	}

	@Override
	public void a() {
	}

	@Override
	public void b(List<String> list) {

	}
}
