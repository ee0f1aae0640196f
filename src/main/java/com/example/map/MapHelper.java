/*
 * Geometry on lat/lng Points: a GCJ-02 to BD-09 coordinate conversion, a ray-casting
 * point-in-polygon test, haversine distance in metres, and an estimate of the shortest distance
 * from a location to a polygon. getShortDis drives the other methods: it measures the distance to
 * every vertex, sorts a copy, then uses ifAcuteAngle, iFNeighber and getH (Heron's formula) to
 * test whether an edge height beats the nearest-vertex distance. Vertices are identified by
 * matching distance values back into the unsorted array, so equal distances resolve to whichever
 * index the lookup hits. No state is kept between calls.
 */
package com.example.map;

import java.util.ArrayList;
import java.util.List;

public class MapHelper {
    /**
     * Metres, so GetDistance and everything built on it return metres.
     */
    private static final double EARTH_RADIUS = 6378137;// 赤道半径(单位m)

    /**
     * 圆周率
     */
    private static final double PI = 3.1415926535897932384626;
    private static final double x_PI = 52.35987755982988;
    /**
     * 长半轴
     */
    private static final double semiMajorAxis = 6378245.0;
    /**
     * 扁率
     */
    private static final double eccentricitySquared = 0.006693421622965943;

    /**
     * GCJ02(国测局、高德、腾讯)坐标系转成百度坐标系
     * <p>
     * gcj02lon 高德、谷歌经度 gcj02lat 高德、谷歌纬度 [gcj02lon,gcj02lat]=> [BD09LNG,BD09LAT]
     */
    public static double[] GCJ02toBD09(double gcj02lon, double gcj02lat) {
        // Treats (lon, lat) as a point in polar form, nudges the radius by 0.00002·sin(lat·x_PI)
        // and the angle by 0.000003·cos(lon·x_PI), then shifts by 0.0065 in longitude and 0.006 in
        // latitude; the result is ordered {lon, lat}.
        Double x = gcj02lon, y = gcj02lat;
        double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * x_PI);
        double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * x_PI);
        double bd09lon = z * Math.cos(theta) + 0.0065;
        double bd09lat = z * Math.sin(theta) + 0.006;
        return new double[]{bd09lon, bd09lat};
    }

    /**
     * Ray casting with x as longitude and y as latitude: counts polygon edges crossed left of the
     * point, and an odd count means inside. For corners (0,0),(0,2),(2,2),(2,0), the point (1,1)
     * crosses only the edge at lng 0, so the count is 1 and the result is true. Fewer than 3
     * vertices give false.
     */
    public Boolean IsPtInPoly(double x, double y, Point[] points) {
        int iSum = 0;
        int iCount = points.length;
        Boolean bGetIt = false;
        if (iCount < 3)
            return bGetIt;
        double dLon1 = 0, dLon2 = 0, dLat1 = 0, dLat2 = 0, dLon = 0;
        iCount = points.length;

        for (int i = 0; i < iCount; i++) {
            // The last vertex pairs with the first so the closing edge is tested too.
            if (i == iCount - 1) {
                dLon1 = points[i].getLng();
                dLat1 = points[i].getLat();
                dLon2 = points[0].getLng();
                dLat2 = points[0].getLat();
            } else {
                dLon1 = points[i].getLng();
                dLat1 = points[i].getLat();
                dLon2 = points[i + 1].getLng();
                dLat2 = points[i + 1].getLat();
            }
            // 以下语句判断A点是否在边的两端点的水平平行线之间，在则可能有交点，开始判断交点是否在左射线上
            if (((y >= dLat1) && (y < dLat2)) || ((y >= dLat2) && (y < dLat1))) {
                if (Math.abs(dLat1 - dLat2) > 0) {
                    //得到 A点向左射线与边的交点的x坐标：
                    dLon = dLon1 - ((dLon1 - dLon2) * (dLat1 - y)) / (dLat1 - dLat2);

                    if (dLon < x) // 如果交点在A点左侧（说明是做射线与 边的交点），则射线与边的全部交点数加一：
                        iSum++;
                }
            }
        }
        if (iSum % 2 != 0)
            return true;
        return bGetIt;
    }

    public double getShortDis(Point gdLoc, Point[] areaArray) {

        // Null or fewer than 3 vertices return 0; the 3-vertex minimum also guarantees len_copy[1]
        // and len_copy[2] exist below.
        if (areaArray == null || areaArray.length < 3) {
            return 0;
        }

        //获取到自己和每个点的距离，得到的距离自做升序排序
        double[] len = new double[areaArray.length];
        //把长度自做一个copy
        double[] len_copy = new double[areaArray.length];
        for (int i = 0; i < areaArray.length; i++) {
            len[i] = GetDistance(gdLoc, areaArray[i]);
            len_copy[i] = len[i];
        }

        //开始对距离升序排序，因为已经做了是自做一个copy,所以这里面拍copy的数组
        this.Sort(len_copy);
        //知道离目标最近的直线距离
        double d1 = len_copy[0];
        double d2 = len_copy[1];

        Boolean ABbool = false;
        Boolean ArcBool = false;

        Point p1 = new Point();
        Point p2 = new Point();

        int depart_index = 0, arrive_index = 0;
        //然后依次对比看一下，和最短的距离是那个点
        for (int i = 0; i < len.length; i++) {
            // Later indices overwrite earlier ones, so with a tie d1 == d2 both p1 and p2 become
            // the same last matching vertex and num becomes 0.
            if (d1 == len[i]) {
                p1 = areaArray[i];
                depart_index = i;
            }///找出离自己点最短距离的那个点
            if (d2 == len[i]) {
                p2 = areaArray[i];
                arrive_index = i;
            }///找出离自己点第二短距离的那个点
        }
        //p1,p2为离目标最近的两点
        int num = depart_index - arrive_index;
        //两个点的索引之差的绝对值为1（或首尾两点），表明p1, p2相邻
        ABbool = (Math.abs(num) == 1 || Math.abs(num) == areaArray.length - 1) ? true : false;
//夹角判断
        ArcBool = ifAcuteAngle(p1, p2, gdLoc);
//first:当p1,p2相邻且夹角均为锐角时
        if (ABbool && ArcBool) {
            return getH(p1, p2, gdLoc, len);
        } else if (ABbool) {

            //否则，选择离d1，d2较近的距离，二者包含d3,或不包含d3
            Point p3 = areaArray[getIndex(len_copy[2], len)];
            Boolean p1p3 = (this.iFNeighber(p1, p3, gdLoc, len)) && (this.ifAcuteAngle(p1, p3, gdLoc));
            Boolean d1d3 = (this.iFNeighber(p2, p3, gdLoc, len)) && (this.ifAcuteAngle(p2, p3, gdLoc));

            //p1,p3相邻且夹角均为锐角时
            if (p1p3) {
                double h1 = this.getH(p1, p3, gdLoc, len);
                return h1 < d1 ? h1 : d1;
            }
            //p2,p3相邻且夹角均为锐角时
            if (d1d3) {
                double h3 = this.getH(p2, p3, gdLoc, len);
                double min = d1;
                if (h3 < d1) {
                    min = h3;
                }
                return min;
            }
            //否则d3不会对距离产生影响,则为d1
            return d1;
        } else {
//此外，所有点的距离比较，找到一个距离最短点，同时和此点相邻的另外两个点对自己的距离判断离自己最短距离
            int diff = Math.abs(num);
            Point e;
            List<Double> doublelist = new ArrayList<Double>();
            for (int j = 0; j < diff; j++) {
                int i1 = j + 2;
                if (i1 < len.length) {
                    e = areaArray[getIndex(len_copy[i1], len)];
                    double h1 = this.getH(p1, e, gdLoc, len);// 到p1与e连线的高度
                    double h3 = this.getH(p2, e, gdLoc, len);// 到p2与e连线的高度
                    double min = Math.min(Math.min(d1, h1), h3);
                    if (min < d1) {
                        doublelist.add(min);
                    }
                }

            }
            if (doublelist.size() == 0) {
                return d1;
            } else {
                double[] j = new double[doublelist.size()];
                for (int i = 0; j.length > i; i++) {
                    j[i] = doublelist.get(i);
                }
                Sort(j);
                return j[0];
            }
        }
    }

    /**
     * 获得两点距离
     */
    public double GetDistance(Point loc1, Point loc2) {
        // Haversine on a sphere of radius EARTH_RADIUS; two points 1° apart on the equator give
        // 0.0174533 rad × 6378137 ≈ 111319 m.
        double lat1 = Rad(loc1.getLat());
        double lng1 = Rad(loc1.getLng());
        double lat2 = Rad(loc2.getLat());
        double lng2 = Rad(loc2.getLng());

        double a = lat1 - lat2;
        double b = lng1 - lng2;

        double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(
                b / 2), 2)));
        s = s * EARTH_RADIUS;
        return s;
    }

    private double Rad(double dag) {
        return dag * PI / 180.0;
    }

    //对一个数组从小到大排序，选择排序
    public void Sort(double[] val) {
        // Exchange sort in place: after pass i, val[i] holds the minimum of val[i..], giving
        // ascending order.
        for (int i = 0; i < val.length - 1; i = i + 1) {
            for (int j = i + 1; j < val.length; j = j + 1) {
                if (val[i] > val[j]) {
                    double temp = val[j];
                    val[j] = val[i];
                    val[i] = temp;
                }
            }
        }
    }

    /* 判断ab边与bc边的夹角是不是都为锐角（是则返回true） */
    public Boolean ifAcuteAngle(Point a, Point b, Point c) {
        // Law of cosines: s1 > 0 means the angle at a is acute and s2 > 0 the angle at b; a right
        // or obtuse angle gives false.
        double ab = GetDistance(a, b);
        double ac = GetDistance(a, c);
        double bc = GetDistance(b, c);
        double s1 = ab * ab + ac * ac - bc * bc;
        double s2 = ab * ab + bc * bc - ac * ac;
        return (s1 > 0 && s2 > 0);
    }

    /* 计算C点的高 */
    public double getH(Point a, Point b, Point c, double[] length) {
        // With ab=6, ac=5, bc=5: s=8, area=√(8·2·3·3)=12, H=2·12/6=4, and the result is min(4,
        // 5)=4. If the vertices are not adjacent or an angle is not acute, it falls back to the
        // distance from c to a.
        double ab = GetDistance(a, b);
        double ac = GetDistance(a, c);
        double bc = GetDistance(b, c);
// 判断是否为邻边且夹角都是锐角
        if (iFNeighber(a, b, c, length) && ifAcuteAngle(a, b, c)) {
            double s = (ab + ac + bc) / 2;
            double r = Math.sqrt(s * (s - ab) * (s - ac) * (s - bc));
            double H = (r * 2) / ab;
            return H < ac ? H : ac;
        } else {
            return ac;// 不满足锐角，则取到a点的距离
        }

    }

    /* 判断B,C是否为邻边关系（是则返回true） */
    public Boolean iFNeighber(Point c, Point b, Point a, double[] length) {
        // c and b are vertices and a is the location; each vertex's index is found by its distance
        // to a in length, so length must hold distances from that same location.
        double ab = GetDistance(c, b);
        double ac = GetDistance(c, a);
        double bc = GetDistance(b, a);
        int diff = Math.abs(getIndex(ac, length) - getIndex(bc, length));
        return (diff == 1 || diff == length.length - 1);
    }

    /* 根据长度，返回其坐标 */
    public int getIndex(double ac, double[] length) {
        // Returns the first exact match; no match also returns 0, the same as a match at index 0.
        int index = 0;
        for (int k = 0; k < length.length; k++) {
            if (ac == length[k]) {
                index = k;
                break;
            }
        }
        return index;
    }
}
