package app.camera.capture;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * 화면 회전 변경 추적 클래스
 */
public class OrientationTracker
{
	// 회전 추적용 변수
	public float pitch = 0.0f;
	public float roll = 0.0f;
	// 방향 값 (1, 3, 6, 8)
	public int orientation = 6;

	// 회전 추적용 센서
	public SensorEventListener eventListener = new SensorEventListener()
	{
		private float[] accelerometerValues;
		private float[] magneticValues;

		@Override
		public void onSensorChanged(SensorEvent sensorEvent)
		{
			if (sensorEvent.sensor.getType() == Sensor.TYPE_ACCELEROMETER)
				accelerometerValues = sensorEvent.values;

			if (sensorEvent.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD)
				magneticValues = sensorEvent.values;

			// Needs at least one reading from each sensor before computing.
			if (accelerometerValues == null || magneticValues == null) return;

			float[] R = new float[9];
			float[] I = new float[9];
			if (SensorManager.getRotationMatrix(R, I, accelerometerValues, magneticValues))
			{
				float[] values = new float[3];
				SensorManager.getOrientation(R, values);

				// values[1] and values[2] are pitch and roll in radians, stored as whole degrees.
				pitch = smoothAngle(values[1], pitchFilter);
				roll = smoothAngle(values[2], rollFilter);
				
				// 현재 방향이 6 또는 8이고 좌우 기울기가 작은 경우
				if ((orientation == 6 || orientation == 8)
					&& roll > -30 && roll < 30)
				{
					if (pitch > 0) orientation = 8;
					else orientation = 6;
					return;
				}

				// 방향에 따라 화면 전환
				if (Math.abs(pitch) >= 30)
				{
					if (pitch > 0) orientation = 8;
					else orientation = 6;
				} 
				else
				{
					if (roll > 0) orientation = 3;
					else orientation = 1;
				}
			}
		}

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {}
	};
	public float[] pitchFilter = new float[1];
	public float[] rollFilter = new float[1];

	/**
	 * 라디안 각도를 반올림한 도 단위 값으로 변환
	 * @param newValue 새로운 값 (라디안)
	 * @param lpFilter 변환 값을 저장할 배열
	 * @return 도 단위 값
	 */
	private float smoothAngle(float newValue, float[] lpFilter)
	{
		// With smooth at 1 the result is just the rounded degrees, so 0.5236 rad gives 30.0.
		float smooth = 1;
		lpFilter[0] = Math.round(Math.toDegrees(newValue));

		return (lpFilter[0] + 0.0f) / smooth;
	}
}
