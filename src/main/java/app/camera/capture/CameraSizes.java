package app.camera.capture;

import android.util.Size;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 카메라 출력 해상도 선택 도우미
 */
public class CameraSizes
{
	/**
	 * 면적(가로 x 세로)으로 크기를 비교합니다.
	 */
	public static class AreaComparator implements Comparator<Size>
	{
		@Override
		public int compare(Size lhs, Size rhs)
		{
			// long 으로 곱해 넘침을 막습니다.
			return Long.signum((long) lhs.getWidth() * lhs.getHeight()
				- (long) rhs.getWidth() * rhs.getHeight());
		}
	}

	/**
	 * 촬영 크기: 가로:세로 4:3 인 크기 중 가장 큰 것, 없으면 가장 큰 크기
	 * @param choices 카메라가 지원하는 JPEG 크기
	 * @return 촬영 크기
	 */
	public static Size chooseCaptureSize(@NonNull Size[] choices)
	{
		List<Size> ratioSizes = new ArrayList<>();
		for (Size option : choices)
		{
			if (option.getWidth() * 3 == option.getHeight() * 4) ratioSizes.add(option);
		}
		if (ratioSizes.size() > 0) return Collections.max(ratioSizes, new AreaComparator());
		List<Size> all = new ArrayList<>();
		Collections.addAll(all, choices);
		return Collections.max(all, new AreaComparator());
	}

	/**
	 * 미리보기 크기: 촬영 크기와 비율이 같고 최대 크기 이하인 것 중, 화면보다 크거나 같은 가장 작은 크기,
	 * 없으면 화면보다 작은 가장 큰 크기, 그것도 없으면 첫 번째 크기
	 * @param choices 카메라가 지원하는 미리보기 크기
	 * @param viewWidth 화면 가로 (센서 방향 기준)
	 * @param viewHeight 화면 세로 (센서 방향 기준)
	 * @param maxWidth 최대 가로
	 * @param maxHeight 최대 세로
	 * @param aspectRatio 촬영 크기
	 * @return 미리보기 크기
	 */
	public static Size chooseOptimalSize(@NonNull Size[] choices, int viewWidth, int viewHeight,
		int maxWidth, int maxHeight, @NonNull Size aspectRatio)
	{
		List<Size> bigEnough = new ArrayList<>();
		List<Size> notBigEnough = new ArrayList<>();
		int w = aspectRatio.getWidth();
		int h = aspectRatio.getHeight();
		for (Size option : choices)
		{
			if (option.getWidth() <= maxWidth && option.getHeight() <= maxHeight
				&& option.getHeight() == option.getWidth() * h / w)
			{
				if (option.getWidth() >= viewWidth && option.getHeight() >= viewHeight) bigEnough.add(option);
				else notBigEnough.add(option);
			}
		}

		if (bigEnough.size() > 0) return Collections.min(bigEnough, new AreaComparator());
		else if (notBigEnough.size() > 0) return Collections.max(notBigEnough, new AreaComparator());
		else return choices[0];
	}
}
