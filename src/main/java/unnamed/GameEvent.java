package unnamed;

public class GameEvent extends AppEvent
{
	public static int EVENT_10 = 10, EVENT_11= 11, EVENT_12= 12,
	EVENT_20= 20, EVENT_21= 21 , EVENT_22 = 22 ,  EVENT_23 = 23,
	EVENT_24 = 24 , EVENT_25 =25, EVENT_26 = 26, EVENT_27 = 27,
	EVENT_30 = 30, EVENT_31 = 31 , EVENT_34 = 34, EVENT_50 = 50,
	EVENT_51 = 51, EVENT_52 = 52, EVENT_60 = 60, EVENT_61 = 61, EVENT_62 = 62,
	EVENT_63 = 63, EVENT_70 = 70, EVENT_71 = 71, EVENT_80 = 80,
	EVENT_81 = 81, EVENT_90 = 90 , EVENT_91 = 91 , EVENT_92 = 92,
	EVENT_100 = 100, EVENT_200 = 200, EVENT_201 = 201,
	EVENT_202 = 202 , EVENT_203 = 203, EVENT_204 = 204, EVENT_205 = 205,
	EVENT_206 = 206 , EVENT_207 = 207, EVENT_208 = 208, EVENT_220 = 220, EVENT_221 = 221,
	EVENT_309 = 309;

	public final int rand;

	/** Construtor. */
	public GameEvent(int type, int rand)
	{
		super(null, type);

		/* Definir random. */
		this.rand = rand;
	}
}
