package ixdeLia.servlet;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletRequest;

public class ServletUtil
{

	/**
	 * Converts the parameters on a servlet request to a map of each
	 * parameter name to its first value.
	 */
	public static Map<String, String> getParameterMap(ServletRequest sr)
	{
		Map<String, String> m = new HashMap<String, String>();
		Enumeration params = sr.getParameterNames();
		while (params.hasMoreElements())
		{
			Object ele = params.nextElement();
			if (ele != null)
			{
				// A name listed by the request can still give a null array here, which this line
				// does not guard.
				String[] arr = sr.getParameterValues(ele.toString());
				// Only the first value of a repeated parameter is kept.
				if (arr.length > 0)
				{
					m.put(ele.toString(), arr[0]);
				}
			}
		}
		return m;
	}

}
